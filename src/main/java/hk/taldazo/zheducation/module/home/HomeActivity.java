/*
 * Hosts the app's main screen: a bottom radio group of four tabs, each keyed in a SparseArray to a
 * fragment that is swapped into one container, plus a right-hand drawer of shortcuts to other
 * screens. onCreate reads the launch extras, builds the tabs in initView, checks the requested
 * tab, then starts push, a local broadcast receiver and a version check. Each tab switch and each
 * onResume call refreshChildVisible, which tells every fragment whether its tab is checked.
 * onResume also asks for a location fix while none is stored, and that fix is saved in CurrentUser
 * and resolved to a city over the network. onDestroy tears down the fragments, the receiver and
 * the location client.
 */
package hk.taldazo.zheducation.module.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.AnrStatusBarUtil;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.module.DownAPKService;
import hk.taldazo.zheducation.module.message.MessageFragment;
import hk.taldazo.zheducation.module.my.CardActivity;
import hk.taldazo.zheducation.module.my.DownloadVideoActivity;
import hk.taldazo.zheducation.module.my.SettingActivity;
import hk.taldazo.zheducation.module.my.UserHomeFragment;
import hk.taldazo.zheducation.module.my.WatchHistoryVideoActivity;
import hk.taldazo.zheducation.module.push.ExampleUtil;
import hk.taldazo.zheducation.module.school.CreateShoolActivity;
import hk.taldazo.zheducation.module.smallvideo.dialog.PhotographDialog;
import hk.taldazo.zheducation.net.api.CityApiService;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.dot.city.LocationCityBean;
import hk.taldazo.zheducation.net.dot.common.LastVersionBean;
import hk.taldazo.zheducation.utils.AppUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

public class HomeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Set true in onResume and false in onPause, so other classes can read whether this screen is
     * in front.
     */
    public static boolean isForeground = false;
    /**
     * Action of the local broadcasts that MessageReceiver handles; the KEY_ constants name the
     * extras it reads from them.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private MessageReceiver mMessageReceiver;
    HomeIndexFragment homeIndexFragment;
    DrawerLayout mDrawerLayout;
    LocationClient locationClient;
    /**
     * Created once in initView and shown or dismissed by the sign_iv button in onClick.
     */
    private PhotographDialog mShortVideoDialog;
    /**
     * Last fix from the location client; while it is null, every onResume starts a new location
     * request.
     */
    BDLocation mLocation;

    /**
     * Opens the home screen on the index tab, because displayPage and indexInitialPageIndex then
     * fall back to 0 and 1.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }
    /**
     * displayPage indexes indexTabIds, so 0 to 3 pick the index, city, live or my tab; any other
     * value throws ArrayIndexOutOfBoundsException in onCreate.
     */
    public static void jump(Context context,int displayPage){
        Intent intent=new Intent(context,HomeActivity.class);
        intent.putExtra("displayPage",displayPage);
        context.startActivity(intent);
    }

    /**
     * indexInitialPageIndex is handed to HomeIndexFragment.newInstance, while the tab shown stays
     * the index tab.
     */
    public static void jumpIndexFragnment(Context context,int indexInitialPageIndex){
        Intent intent=new Intent(context,HomeActivity.class);
        intent.putExtra("indexInitialPageIndex",indexInitialPageIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        AnrStatusBarUtil.translucentStatusBar(getWindow(), true);
        // Both extras must be read before initView, which builds the fragments from them. The
        // requested tab is checked after it, so that it passes the tabs' gates like a tap.
        int displayPage=getIntent().getIntExtra("displayPage",0);
        indexInitialPageIndex=getIntent().getIntExtra("indexInitialPageIndex",1);

        mDrawerLayout = findViewById(R.id.id_drawerLayout);
        // The right drawer can't be swiped open; it opens only through the my tab's callback and
        // is closed by back.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        initView();
        ((RadioButton) findViewById(indexTabIds[displayPage])).setChecked(true);
        JPushInterface.init(getApplicationContext());
        registerMessageReceiver();
        getLastVersion();
    }

    /**
     * Makes the status bar transparent on the given activity. With true the system UI flags are
     * reset to visible; with false the layout is drawn under the bar through LAYOUT_FULLSCREEN and
     * LAYOUT_STABLE. In both cases the content root's first child stops fitting system windows and
     * insets are applied again.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View view = window.getDecorView();
        if (hideStatusBarBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // ID_ANDROID_CONTENT is the frame that holds the layout set by setContentView, so its
        // first child is the activity's root view.
        final ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    private void initView() {
        mShortVideoDialog=new PhotographDialog();
        mTabRadioGroup = findViewById(R.id.rg_home_tabs);
        ((RadioButton) findViewById(currentPageId)).setChecked(true);
        myTab=findViewById(R.id.my_tab);
        mFragmentSparseArray = new SparseArray<>();
        // Each fragment is keyed by its tab's RadioButton id, so the checked id picks the fragment
        // directly. All four are built once here and reused on every switch.
        mFragmentSparseArray.append(indexTabIds[0], HomeIndexFragment.newInstance(indexInitialPageIndex));
        mFragmentSparseArray.append(indexTabIds[1], HomeCityFragment.newInstance());
        mFragmentSparseArray.append(indexTabIds[2], MessageFragment.newInstance(1));
        // The my tab's fragment gets a callback through which it opens the right drawer.
        mFragmentSparseArray.append(indexTabIds[3],UserHomeFragment.newInstance(0, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object object) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }));
        mTabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The live and my tabs require a login and a user type other than 0. Type 1 also
                // needs audit 3, otherwise the school creation screen opens instead. Each refusal
                // checks the shown tab again and returns before the fragment is switched.
                if(checkedId==indexTabIds[2]||checkedId==indexTabIds[3]){
                    if(!CurrentUser.checkLogin()){
                        commonDialog.showNotLoginDialog();
                        ((RadioButton) findViewById(currentPageId)).setChecked(true);
                        return;
                    }
                    if(CurrentUser.getUserInfo().getType()==0){
                        commonDialog.showNotRoleDialog();
                        ((RadioButton) findViewById(currentPageId)).setChecked(true);
                        return;
                    }
                    if(CurrentUser.getUserInfo()!=null&&(CurrentUser.getUserInfo().getType()==1&&CurrentUser.getUserInfo().getAudit()!=3)){
                        ((RadioButton) findViewById(currentPageId)).setChecked(true);
                        Intent intent = new Intent(HomeActivity.this, CreateShoolActivity.class);
                        startActivity(intent);
                        return;
                    }
                }

                // replace removes the previous fragment from the container, but the instance stays
                // in the SparseArray, so coming back to a tab reuses the same fragment object.
                currentPageId=checkedId;
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragmentSparseArray.get(checkedId)).commit();
                // Visibility is pushed after the switch, so the fragment just shown gets true and
                // the other three get false.
                refreshChildVisible();
            }
        });
        // The index tab's fragment is shown first; replace also drops a fragment restored from
        // saved state.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, mFragmentSparseArray.get(indexTabIds[0])).commit();
        // sign_iv toggles the short video dialog and each of the six drawer items starts one
        // screen; all of them are dispatched by onClick.
        findViewById(R.id.sign_iv).setOnClickListener(this);
        for (int id : new int[]{R.id.drawer_setting, R.id.drawer_help, R.id.drawer_watch_history,
                R.id.drawer_download, R.id.drawer_card, R.id.drawer_device_check}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the fragments learn their visibility again, not
        // only on tab switches.
        refreshChildVisible();
        if (mLocation == null) {
            getLocation();
        }
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        // Only when the index tab is checked is its fragment told to stop playback; the other tabs
        // are left as they are.
        if(mTabRadioGroup.getCheckedRadioButtonId()==indexTabIds[0]){
            HomeIndexFragment homeIndexFragment=(HomeIndexFragment)mFragmentSparseArray.get(indexTabIds[0]);
            if(homeIndexFragment!=null)
                homeIndexFragment.stopPlay();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each cached fragment has onDestroy called directly before the array is dropped.
        for (int i = 0; i < indexTabIds.length; i++) {
            int tabId = indexTabIds[i];
            if (mFragmentSparseArray.get(tabId) != null) {
                mFragmentSparseArray.get(tabId).onDestroy();
            }
        }
        mFragmentSparseArray = null;
        // Pairs with the registration made by registerMessageReceiver in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Stopping here also ends a request that is still waiting for its first fix.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Field initializers run before onCreate, so these defaults apply whenever the intent carries
     * no extras. currentPageId is the tab whose fragment is shown.
     */
    int indexInitialPageIndex=1;
    int[] indexTabIds={R.id.index_tab,R.id.city_tab,R.id.live_tab,R.id.my_tab};
    int currentPageId=indexTabIds[0];
    private SparseArray<BaseFragment> mFragmentSparseArray;
    private RadioGroup mTabRadioGroup;
    RadioButton myTab;

    /**
     * Starts a Baidu location client with a 4000 ms scan span. The listener stops the client after
     * the first fix, so each request takes one fix.
     */
    private void getLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(4000);
        // A client still waiting for its first fix is stopped before a new one replaces it.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The fix is stored in CurrentUser as decimal strings, which getLocationCity then
                // sends to the city service.
                mLocation = bdLocation;
                CurrentUser.setLongitude(String.valueOf(mLocation.getLongitude()));
                CurrentUser.setLatitude(String.valueOf(mLocation.getLatitude()));
                getLocationCity();
                if (locationClient != null) {
                    locationClient.stop();
                }
            }
        });
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Every fragment in the array is told whether its tab is the checked one; for example with
     * city_tab checked, the city fragment gets changeVisible(true) and the other three get false.
     * Ids with no fragment are skipped.
     */
    public void refreshChildVisible() {
        for (int i = 0; i < indexTabIds.length; i++) {
            int tabId =indexTabIds[i];
            if (tabId == mTabRadioGroup.getCheckedRadioButtonId()) {
                if (mFragmentSparseArray.get(tabId) != null) {
                    mFragmentSparseArray.get(tabId).changeVisible(true);
                }
            } else {
                if (mFragmentSparseArray.get(tabId) != null) {
                    mFragmentSparseArray.get(tabId).changeVisible(false);
                }
            }
        }
    }

    /**
     * 按两次退出app
     */
    private long mExitTime;

    /**
     * The home key is answered by moving the whole task to the back instead of finishing this
     * activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }
        if ((System.currentTimeMillis() - mExitTime) < 2000) {
            super.onBackPressed();
        } else {
            mExitTime = System.currentTimeMillis();
            ToastUtil.show("再按一次返回键退出!");
        }
    }

    /**
     * Resolves the coordinates stored in CurrentUser to a city and caches it there for
     * HomeCityFragment; a null answer leaves the cache as it was.
     */
    private void getLocationCity() {
        RetrofitFactoryUtill.getInstance(CityApiService.class)
            .getLocationCity(CurrentUser.getLongitude(), CurrentUser.getLatitude())
            .compose(RxSchedulers.<LocationCityBean>compose())
            .subscribe(new BaseObserver<LocationCityBean>(HomeActivity.this) {

                @Override
                protected void onHandleSuccess(LocationCityBean locationCityBean) {
                    if (locationCityBean != null) {
                        CurrentUser.setLocationCity(locationCityBean);
                    }
                }
            });
    }

    /**
     * Time of the last accepted sign_iv tap; taps less than 1000 ms after it are ignored.
     */
    private long mLastClickPubTS=0;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign_iv:
                // sign_iv applies the same login, role and audit gates as the live and my tabs,
                // but unchecks myTab instead of checking the shown tab again.
                if(!CurrentUser.checkLogin()){
                    commonDialog.showNotLoginDialog();
                    myTab.setChecked(false);
                    return;
                }

                if(CurrentUser.getUserInfo().getType()==0){
                    commonDialog.showNotRoleDialog();
                    myTab.setChecked(false);
                    return;
                }
                if(CurrentUser.getUserInfo()!=null&&(CurrentUser.getUserInfo().getType()==1&&CurrentUser.getUserInfo().getAudit()!=3)){
                    Intent intent = new Intent(HomeActivity.this, CreateShoolActivity.class);
                    startActivity(intent);
                    return;
                }
                // A tap within 1000 ms of the last accepted one is dropped; otherwise the dialog
                // is dismissed if already added and shown if not, so a fast double tap can't show
                // and dismiss it at once.
                if(System.currentTimeMillis()-mLastClickPubTS>1000){
                    mLastClickPubTS=System.currentTimeMillis();
                    if(mShortVideoDialog.isAdded()){
                        mShortVideoDialog.dismiss();
                    }else{
                        mShortVideoDialog.show(getSupportFragmentManager(),"");
                    }
                }
                break;
            case R.id.drawer_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.drawer_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.drawer_watch_history:
                startActivity(new Intent(this, WatchHistoryVideoActivity.class));
                break;
            case R.id.drawer_download:
                startActivity(new Intent(this, DownloadVideoActivity.class));
                break;
            case R.id.drawer_card:
                startActivity(new Intent(this, CardActivity.class));
                break;
            case R.id.drawer_device_check:
                startActivity(new Intent(this, DeviceCheckActivity.class));
                break;
        }
    }

    /**
     * Registered on the local broadcast manager, so only broadcasts sent inside this app's process
     * with MESSAGE_RECEIVED_ACTION reach the receiver.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }


    /**
     * Joins the message and, when not empty, the extras into one text for setCostomMsg; for the
     * message hi and no extras the text is "message : hi" followed by a newline.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only prints the text to standard output.
     */
    private void setCostomMsg(String msg) {
        System.out.println("==========HomeActivity setCostomMsg=============" + msg);
    }

    /**
     * Compares the server's lowest supported version with this app's version code. For example,
     * lowest 12 against installed 10 shows a dialog whose button starts DownAPKService with the
     * apk URL. A null lowest version, or one no higher than the installed code, shows nothing, and
     * a failed request does nothing.
     */
    private void getLastVersion(){
        RetrofitFactoryUtill.getInstance(CommonApiService.class)
                .getLastVersion()
                .compose(RxSchedulers.<LastVersionBean>compose())
                .subscribe(new BaseObserver<LastVersionBean>(HomeActivity.this){
                    @Override
                    protected void onHandleSuccess(final LastVersionBean lastVersionBean) {
                        int versionCode= AppUtils.getVersionCode(HomeActivity.this);
                        if(lastVersionBean.getLowestVersion()!=null&&lastVersionBean.getLowestVersion()>versionCode){
                            commonDialog.showDialog("立即下载新版本", lastVersionBean.getNote(), false, true, null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                     Intent intent=new Intent(getApplicationContext(), DownAPKService.class);
                                     intent.putExtra("apk_url",lastVersionBean.getLastVersionUrl());
                                     startService(intent);
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {

                    }
                });
    }
}
