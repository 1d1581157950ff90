/*
 * Shows a user profile screen: the signed-in user's own profile when userId is not positive
 * (normally 0), or another user's profile when it is positive. The owner can also change the
 * background picture. onCreateView inflates the layout, binds the views and builds the tab pager,
 * and getUserInfo then fetches a UserCompleteInfoBean whose arrival drives showUserInfo.
 * showUserInfo in turn fetches the unread count or draws the follow button. userCompleteInfo is
 * the shared state that click handlers and follow requests read and update. A background change
 * runs from a tap through the permission request, photo popup, TakePhoto result, Handler, file
 * upload and finally the background-image request.
 */
package hk.taldazo.zheducation.module.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;
import cc.anr.uiassistant.utils.LayoutUtil;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jph.takephoto.uitl.ImageRotateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.common.ui.CommonDialog;
import hk.taldazo.zheducation.module.account.PhotoPopupWindow;
import hk.taldazo.zheducation.module.account.UpdateUserInfoActivity;
import hk.taldazo.zheducation.module.message.MessageActivity;
import hk.taldazo.zheducation.module.smallvideo.SimpleVideoRecyclerFragment;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.api.MessageApiService;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.api.UploadApiService;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.UploadResultBean;
import hk.taldazo.zheducation.net.dot.message.UnreadMessageBean;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.utils.AppUtils;
import hk.taldazo.zheducation.utils.PermissionUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Acts as its own click listener, TakePhoto result listener and permission InvokeListener, so
 * every one of these callbacks lands in this instance and works on the same fields.
 */
public class UserHomeFragment extends BaseFragment implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    CommonDialog commonDialog;
    CircleImageView imgHeadPortraitCamera;
    ImageView ivUserHomeBg;
    AppBarLayout app_bar;
    TextView txtRole;
    TextView tvName;// 姓名
    TextView tvCity;//城市
    TextView tvNchoolName;//学校
    TextView tvIntroduce; //格言
    TextView tvGoodCount; //点赞总数
    TextView tvAttentionCount; //关注总数
    TextView tvFansCount; //粉丝总数
    TextView tvIntegralCount; //积分总数
    RadioButton productionTab;//作品
    RadioButton dynamicTab; //动态
    RadioButton classTab; //班级
    RadioButton likeTab; //喜欢
    View rootView;

    /**
     * Latest profile from getUserInfo: null until the first response, replaced on each refresh,
     * and changed in place by attention so the follow button can redraw without another fetch.
     */
    UserCompleteInfoBean userCompleteInfo;

    TextView btAttention;//关注按钮
    TextView tvUnread;
    PhotoPopupWindow mPhotoPopupWindow;
    /**
     * Set only when a TakePhoto permission check answers WAIT, so onRequestPermissionsResult can
     * resume that pending call.
     */
    private InvokeParam invokeParam;
    /**
     * Built lazily by getTakePhoto; onCreate and onSaveInstanceState use the same instance to
     * restore and save its state.
     */
    private TakePhoto takePhoto;

    private ViewPager myViewPage;
    private FragmentPagerAdapter myFragmentAdapter;
    /**
     * Page order must match the order of the RadioButtons in myTabRadioGroup, because the two
     * listeners map tab and page by child index.
     */
    private List<BaseFragment> myFragmentList = new ArrayList<>();
    private RadioGroup myTabRadioGroup;

    OnClickCallBack openRightMenuListener;
    /**
     * Only the id goes into the arguments; the listener is a plain field, so it is null on any
     * instance not built here, which is why onClick checks it before use.
     */
    public static UserHomeFragment newInstance(int userId ,OnClickCallBack openRightMenuListener) {
        UserHomeFragment fragment = new UserHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId",userId);
        fragment.setArguments(bundle);
        fragment.openRightMenuListener = openRightMenuListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 获取TakePhoto实例并恢复状态
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must come from newInstance; a
        // missing key yields 0, the own-profile mode.
        userId = getArguments().getInt("userId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * A positive value is another user's id and is passed to the profile request and the friend
     * and fans screens; any other value means the own profile.
     */
    int userId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_home, container, false);
        initView();
        // onResume fetches again, so the data is also refreshed whenever the fragment comes back
        // into view.
        getUserInfo(userId);
        return rootView;
    }

    public void initView() {
        commonDialog = new CommonDialog(getContext());
        imgHeadPortraitCamera = rootView.findViewById(R.id.img_head_portrait_camera);
        ivUserHomeBg = rootView.findViewById(R.id.iv_user_home_bg);
        app_bar = rootView.findViewById(R.id.app_bar);
        txtRole = rootView.findViewById(R.id.txt_role);
        tvName = rootView.findViewById(R.id.tv_name);
        tvCity = rootView.findViewById(R.id.tv_city);
        tvNchoolName = rootView.findViewById(R.id.tv_school_name);
        tvIntroduce = rootView.findViewById(R.id.tv_introduce);
        tvGoodCount = rootView.findViewById(R.id.tv_good_count);
        tvAttentionCount = rootView.findViewById(R.id.tv_attention_count);
        tvFansCount = rootView.findViewById(R.id.tv_fans_count);
        tvIntegralCount = rootView.findViewById(R.id.tv_integral_count);
        productionTab = rootView.findViewById(R.id.production_tab);
        dynamicTab = rootView.findViewById(R.id.dynamic_tab);
        classTab = rootView.findViewById(R.id.class_tab);
        likeTab = rootView.findViewById(R.id.like_tab);
        btAttention = rootView.findViewById(R.id.bt_attention);
        tvUnread = rootView.findViewById(R.id.tv_unread);

        // Visitor mode hides edit, message, setting and add-friend controls and shows only the
        // follow button; own mode does the reverse and also makes the background tappable.
        if(userId>0){
            rootView.findViewById(R.id.bt_edite).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_message).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_setting).setVisibility(View.GONE);
            rootView.findViewById(R.id.bt_add_friend).setVisibility(View.GONE);
            btAttention.setVisibility(View.VISIBLE);
            btAttention.setOnClickListener(this);
        }else{
            btAttention.setVisibility(View.GONE);
            rootView.findViewById(R.id.bt_edite).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_message).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_setting).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bt_add_friend).setVisibility(View.VISIBLE);


            rootView.findViewById(R.id.bt_edite).setOnClickListener(this);
            rootView.findViewById(R.id.iv_message).setOnClickListener(this);
            rootView.findViewById(R.id.iv_setting).setOnClickListener(this);
            rootView.findViewById(R.id.bt_add_friend).setOnClickListener(this);
            rootView.findViewById(R.id.iv_user_home_bg).setOnClickListener(this);
        }
        // The statistic numbers and labels get listeners in both modes; onClick decides what each
        // one opens.
        rootView.findViewById(R.id.tv_good_count).setOnClickListener(this);
        rootView.findViewById(R.id.tv_good_tag).setOnClickListener(this);
        rootView.findViewById(R.id.tv_attention_count).setOnClickListener(this);
        rootView.findViewById(R.id.tv_attention_tag).setOnClickListener(this);
        rootView.findViewById(R.id.tv_fans_count).setOnClickListener(this);
        rootView.findViewById(R.id.tv_fans_tag).setOnClickListener(this);
        rootView.findViewById(R.id.tv_integral_tag).setOnClickListener(this);
        rootView.findViewById(R.id.tv_integral_count).setOnClickListener(this);
        rootView.findViewById(R.id.iv_setting).setOnClickListener(this);
        // The first action picks from the gallery and the second takes a photo; the result of
        // either arrives later in takeSuccess.
        mPhotoPopupWindow = new PhotoPopupWindow(getActivity(), view -> {
            // Compression and options are set on the shared TakePhoto before the pick, because
            // they control the compressed path that takeSuccess reads.
            configCompress(getTakePhoto());
            configTakePhotoOption(getTakePhoto());
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            getTakePhoto().onPickFromGallery();
        }, view -> {
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            // The camera writes its photo to this Uri, which needs the temp directory to exist,
            // hence mkdirs just above.
            Uri imageUri = Uri.fromFile(file);
            configCompress(getTakePhoto());
            getTakePhoto().onPickFromCapture(imageUri);
        });
        // Runs after all tab views are bound, since it shows or removes classTab and checks
        // productionTab.
        initMyFragmentPager();
    }

    public void showUserInfo() {
        // Any of these being null means the view or profile is not available, so control goes to
        // AppUtils.restartApp and nothing is drawn.
        if(this.getContext() == null || userCompleteInfo==null || rootView == null){
            AppUtils.restartApp(getActivity());
            return;
        }
        if(!StringUtil.isEmpty(userCompleteInfo.getLogo())){
            Glide.with(getContext()).load(userCompleteInfo.getLogo()).error(R.mipmap.default_head_portrait).into(imgHeadPortraitCamera);
        }else{
            Glide.with(getContext()).load(R.mipmap.default_head_portrait).error(R.mipmap.default_head_portrait).into(imgHeadPortraitCamera);
        }
        if(!StringUtil.isEmpty(userCompleteInfo.getBackgroundImage())){
            Glide.with(getContext()).load(userCompleteInfo.getBackgroundImage()).placeholder(R.mipmap.my_bg).error(R.mipmap.my_bg).into(ivUserHomeBg);
        }else{
            Glide.with(getContext()).load(R.mipmap.my_bg).into(ivUserHomeBg);
        }
        // A type other than 1, 2 or 3 leaves the role label with its layout text.
        if (userCompleteInfo.getType() == 1) {
            txtRole.setText("学校");
        } else if (userCompleteInfo.getType() == 2) {
            txtRole.setText("老师");
        } else if (userCompleteInfo.getType() == 3) {
            txtRole.setText("家长");
        }
        tvName.setText(userCompleteInfo.getName());
        tvCity.setText(userCompleteInfo.getCityName());
        tvNchoolName.setText(userCompleteInfo.getSchoolName());
        if(!StringUtil.isEmpty(userCompleteInfo.getDescription())){
            tvIntroduce.setVisibility(View.VISIBLE);
            tvIntroduce.setText(userCompleteInfo.getDescription());
        }else{
            tvIntroduce.setVisibility(View.GONE);
        }
        if (userCompleteInfo != null) {
            tvGoodCount.setText(String.valueOf(userCompleteInfo.getTotalPraise()));
            tvAttentionCount.setText(String.valueOf(userCompleteInfo.getTotalAttention()));
            tvFansCount.setText(String.valueOf(userCompleteInfo.getTotalFans()));
            // Points show only on the own profile (userId 0); visitors lose both the number and
            // its label.
            if(userId==0){
                tvIntegralCount.setText(String.valueOf(userCompleteInfo.getPoint()));
            }else{
                tvIntegralCount.setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_integral_tag).setVisibility(View.GONE);
            }

            // A null total shows "0"; otherwise StringUtil.getTenThousand formats the number after
            // the tab title.
            productionTab.setText("作品" + (userCompleteInfo.getTotalVideo() != null ? StringUtil.getTenThousand(userCompleteInfo.getTotalVideo()) : "0"));
            dynamicTab.setText("动态" + (userCompleteInfo.getTotalDynamic() != null ? StringUtil.getTenThousand(userCompleteInfo.getTotalDynamic()) : "0"));
            classTab.setText("班级" + (userCompleteInfo.getTotalClass() != null ? StringUtil.getTenThousand(userCompleteInfo.getTotalClass()) : "0"));
            likeTab.setText("喜欢" + (userCompleteInfo.getTotalLike() != null ? StringUtil.getTenThousand(userCompleteInfo.getTotalLike()) : "0"));
            // Visitors see the follow state; the owner gets a second request for unread messages.
            if (userId > 0) {
                showAttentionBtn();
            } else {
                unreadNum();
            }
        }
    }

    public void showUnreadNum(UnreadMessageBean bean) {
        // Sums the four categories, e.g. system 2, praise 0, comment 3, course 1 gives 6, shown as
        // "6"; a total of 0 or less hides the badge.
        int unreadNum = bean.getSystem() + bean.getPraise() + bean.getComment() + bean.getCourse();
        if (unreadNum > 0) {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText(String.valueOf(unreadNum));
        } else {
            tvUnread.setVisibility(View.GONE);
        }
    }

    public void showAttentionBtn() { // 已关注、关注
        if (userCompleteInfo.getIsAttention() == null || userCompleteInfo.getIsAttention() == 0) { // 未关注
            btAttention.setText("关注");
            Drawable drawableLeft = getContext().getDrawable(R.mipmap.stat_orange);
            // setCompoundDrawables draws with the drawable's own bounds, so the icon must be given
            // an 11dp square (converted with dip2px) or it is not sized.
            drawableLeft.setBounds(0, 0, LayoutUtil.dip2px(getContext(), 11), LayoutUtil.dip2px(getContext(), 11));
            btAttention.setCompoundDrawables(drawableLeft, null, null, null);
            btAttention.setBackgroundResource(R.drawable.radius_5dp_hollow_orange_bg);
            btAttention.setTextColor(getContext().getResources().getColor(R.color.orange));
        } else {
            btAttention.setText("已关注");
            Drawable drawableLeft = getContext().getDrawable(R.mipmap.star_icon);
            drawableLeft.setBounds(0, 0, LayoutUtil.dip2px(getContext(), 11), LayoutUtil.dip2px(getContext(), 11));
            btAttention.setCompoundDrawables(drawableLeft, null, null, null);
            btAttention.setBackgroundResource(R.drawable.radius_5dp_orange_bg);
            btAttention.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    public void initMyFragmentPager() {
        NestedScrollView nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom is reached when scrollY equals content height minus viewport height, e.g.
                // 2400 - 1800 = 600; at that point it only prints a line.
                int bottomScrollY = nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight();
                if (scrollY == bottomScrollY) {
                    System.out.println("底部~~~~~~~~~~~~~~~~");
                }
            }
        });
        myViewPage = rootView.findViewById(R.id.my_view_page);
        myTabRadioGroup = rootView.findViewById(R.id.rl_my_tabls);
        // Second argument 1 goes with the first tab ("作品"), and 2, added last, goes with the last
        // tab ("喜欢"). A view made again for this same fragment starts from an empty list.
        myFragmentList.clear();
        myFragmentList.add(SimpleVideoRecyclerFragment.newInstance(userId,1));
        myFragmentList.add(DynamicFragment.newInstance(userId,new DynamicFragment.RefreshStatistics() {
            @Override
            public void refresh() {
                getUserInfo(userId);
            }
        }));
        // The class page exists only on the own profile; for visitors the class RadioButton is
        // taken out of the group, so the three remaining buttons still line up with the three
        // pages.
        if(userId==0){
            myFragmentList.add(ClassListFragment.newInstance());
            classTab.setVisibility(View.VISIBLE);
        }else{
            myTabRadioGroup.removeView(classTab);
        }
        myFragmentList.add(SimpleVideoRecyclerFragment.newInstance(userId,2));


        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), myFragmentList);
        myViewPage.setAdapter(myFragmentAdapter);

        /*设置tab的点击事件,并动态切换对应的Layout container** 注意使用myTabRadioGroup的getChildAt来获取RadioButton–*/
        myTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        /*对viewPager设置Page切换事件处理,然后动态设置Tab当前的选中项–myTabRadioGroup*/
        myViewPage.addOnPageChangeListener(mPageChangeListener);
        // Checking the first tab after the listeners are attached fires onCheckedChanged, which
        // moves the pager to page 0.
        productionTab.setChecked(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A logged-out session goes to AppUtils.restartApp and skips the refresh.
        if (!CurrentUser.checkLogin()) {
            AppUtils.restartApp(getActivity());
            return;
        }
        getUserInfo(userId);
    }


    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The position of the checked button among the group's children is used as the page
            // index, e.g. the second button selects page 1.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    myViewPage.setCurrentItem(i);
                    return;
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tabs in step with swipes by checking the button at the same index; a null
            // child leaves the tabs unchanged.
            if (myTabRadioGroup != null) {
                RadioButton rb = (RadioButton) myTabRadioGroup.getChildAt(position);
                if (rb != null) {
                    rb.setChecked(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public CropOptions getCropOptions() {//裁剪配置
        CropOptions.Builder builder = new CropOptions.Builder();
        // These 300 by 300 values are what configCompress reads back as its width and height.
        builder.setOutputX(300).setOutputY(300);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    private void configCompress(TakePhoto takePhoto) {//图片压缩配置
        // 100 * 1024 = 102400 bytes is the size limit given to the compressor.
        int maxSize = 100 * 1024;
        int width = getCropOptions().getOutputX();
        int height = getCropOptions().getOutputY();
        boolean showProgressBar = true;
        boolean enableRawFile = true;
        CompressConfig config;
        // getCropOptions always sets withOwnCrop to true, so the first branch is taken, with max
        // pixel = max(300, 300) = 300; the Luban branch runs only if that option changes.
        if (getCropOptions().isWithOwnCrop()) {
            config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width >= height ? width : height).enableReserveRaw(enableRawFile).create();
        } else {
            config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxHeight(height).setMaxWidth(width).setMaxSize(maxSize).create());
            config.enableReserveRaw(enableRawFile);
        }
        // showProgressBar is true, so TakePhoto shows its progress bar while compressing.
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    private void configTakePhotoOption(TakePhoto takePhoto) { //配置TakePhoto
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false); //false-调用系统相册
        builder.setCorrectImage(true); //矫正图片
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void initPermission() { //相机与存储权限申请,通过后弹出选图窗口
        // On denial nothing happens and the popup is not shown.
        PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @SuppressLint("InflateParams")
                    @Override
                    public void onGranted() {
                        // The popup is anchored to this screen's view.
                        mPhotoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                    @Override
                    public void onDenied() {
                    }
                }).request();
    }


    @Override
    public void onClick(View v) {
        // The signed-in user's type picks which edit form opens, all with request code 1001, which
        // onActivityResult watches for; other types open nothing.
        if (v.getId() == R.id.bt_edite) { //跳转到编辑页面
            if (CurrentUser.getUserInfo().getType() == 1) {
                Intent intent = new Intent(
                        getContext(),
                        UpdateUserInfoActivity.class
                );
                intent.putExtra("fragmentName", "organization");
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1001);
            } else if (CurrentUser.getUserInfo().getType() == 2) {
                Intent intent = new Intent(
                        getContext(),
                        UpdateUserInfoActivity.class
                );
                intent.putExtra("fragmentName", "teacher");
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1001);
            } else if (CurrentUser.getUserInfo().getType() == 3) {
                Intent intent = new Intent(
                        getContext(),
                        UpdateUserInfoActivity.class
                );
                intent.putExtra("fragmentName", "patriarch");
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1001);
            }
        } else if (v.getId() == R.id.bt_add_friend) {
            // Passes userId as is, which is 0 on the own profile since this button exists only
            // there.
            FriendActivity.jump(getContext(), userId);
        } else if (v.getId() == R.id.tv_attention_count || v.getId() == R.id.tv_attention_tag) {
            // The third argument is 0 for the attention count and 1 for the fans count, and the
            // same FansActivity opens in both cases.
            FansActivity.jump(getContext(), userId, 0);
        } else if (v.getId() == R.id.tv_fans_count || v.getId() == R.id.tv_fans_tag) {
            FansActivity.jump(getContext(), userId, 1);
        } else if ((v.getId() == R.id.tv_integral_tag || v.getId() == R.id.tv_integral_count) && userCompleteInfo != null) {
            IntegralActivity.jump(getContext(), userCompleteInfo);
        } else if (v.getId() == R.id.iv_message) {
            Intent intent = new Intent(getContext(), MessageActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.iv_setting) {
            // Opening the side menu is delegated to the listener from newInstance; without one the
            // tap does nothing.
            if(openRightMenuListener !=null){
                openRightMenuListener.OnClickCall(v,null);
            }
        }else if(v.getId() == R.id.bt_attention){
            // Not following (null or 0) sends type 1, otherwise type 2; attention reads that type
            // back to flip the local state.
            if(userCompleteInfo.getIsAttention()==null||userCompleteInfo.getIsAttention()==0) { // 未关注
                attention(userCompleteInfo.getId(),1);
            }else{
                attention(userCompleteInfo.getId(),2);
            }
        }else if(v.getId() == R.id.iv_user_home_bg){
            // Only the own profile listens on the background, so this path starts only for the
            // owner.
            initPermission();
        }
    }


    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates the
     * fragment; takeSuccess posts here so the view and upload work happen on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // Kept in the field so the path survives past this message.
                backgroundFilePath = (String) msg.obj;
                if(!StringUtil.isEmpty(backgroundFilePath)){
                    Glide.with(getContext()).load(backgroundFilePath).into(ivUserHomeBg);
                    uploadFile(backgroundFilePath,1);
                }
                // The popup closes after any message with what 1, even when the path is empty and
                // nothing is uploaded.
                mPhotoPopupWindow.dismiss();
            }
        }
    };

    @Override
    public void takeSuccess(TResult result) { //图片处理
        // This local shadows the field of the same name; it reads the compressed path because
        // compression was enabled before the pick.
        String backgroundFilePath = result.getImage().getCompressPath();
        Uri uri = Uri.parse(backgroundFilePath);
        // Rotation is corrected in the file before the Handler displays and uploads it.
        ImageRotateUtil.of().correctImage(getContext(),uri); //由于手机的旋转角度问题，回来可能是选择后的照片是被旋转了90度

        Message message = new Message();
        message.what = 1;
        message.obj = backgroundFilePath;
        handler.sendMessage(message);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the system result and lets PermissionManager continue the call held in
        // invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // TakePhotoInvocationHandler wraps the implementation with this fragment as
            // InvokeListener, so calls on the returned TakePhoto pass through invoke for a
            // permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is pending, so the call is stored for
        // onRequestPermissionsResult to resume.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 200 from the edit screen (request 1001) reloads the profile; every other result
        // goes to TakePhoto so gallery and camera results reach takeSuccess.
        if(requestCode==1001 && resultCode==200){
            getUserInfo(userId);
        }else{
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves pages straight from the shared list, so the list must be complete before setAdapter.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mList;

        public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> mList) {
            super(fm);
            this.mList = mList;
        }

        @Override
        public Fragment getItem(int position) {
            // With a null list getCount is 0, so getItem is not asked for a page.
            return mList == null ? null : mList.get(position);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }
    }

    private void getUserInfo(int userId) { //获取个人信息
        // A logged-out user gets a login dialog and no request is sent.
        if (!CurrentUser.checkLogin()) {
            commonDialog.showNotLoginDialog();
            return;
        }
        // The own profile sends a null id; a positive userId is sent as is.
        Integer id  = null;
        if(userId>0){
            id = userId;
        }
        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .getUserInfo(id)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UserCompleteInfoBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UserCompleteInfoBean userCompleteInfoBean) {
                        // Stored before showUserInfo so that both its render and later clicks see
                        // the new data.
                        userCompleteInfo = userCompleteInfoBean;
                        showUserInfo();
                    }
                });
    }

    /**
     * 获取未读消息数量
     */
    private void unreadNum() {
        // Logged-out users skip the request and the badge keeps its last state.
        if (!CurrentUser.checkLogin()) {
            return;
        }
        RetrofitFactoryUtill.getInstance(MessageApiService.class)
                .unreadNum()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UnreadMessageBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UnreadMessageBean unreadMessageBean) {
                        showUnreadNum(unreadMessageBean);
                    }
                });
    }

    /**
     * type 1 follows and type 2 unfollows the user with this id, as chosen in onClick.
     */
    private void attention(int userId, int type) {
        if (!CurrentUser.checkLogin()) {
            return;
        }
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .attention(userId, type)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String result) {
                        // On success the local flag is flipped to match (2 sets 0, otherwise 1)
                        // and showAttentionBtn restyles the button from it.
                        if(type == 2){
                            userCompleteInfo.setIsAttention(0);
                            btAttention.setText("关注");
                        }else{
                            userCompleteInfo.setIsAttention(1);
                            btAttention.setText("已关注");
                        }
                        showAttentionBtn();
                    }
                });
    }

    /*********************修改背景********************/
    String backgroundFilePath = null;
    /**
     * Second step of a background change: it saves the uploaded picture's URL to the account and
     * runs only after uploadFile succeeds.
     */
    private void setBackgroundImage(final String backgroundImage) {
        if (!CurrentUser.checkLogin()) {
            return;
        }
        RetrofitFactoryUtill.getInstance(AccountApiService.class)
                .backgroundImage(backgroundImage)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        ToastUtil.show("修改成功!");
                        commonDialog.dismissProgressDialog();
                        // Shows the URL the server accepted, replacing the local preview; an empty
                        // URL falls back to the default picture.
                        if(!StringUtil.isEmpty(backgroundImage)){
                            Glide.with(getContext()).load(backgroundImage).placeholder(R.mipmap.my_bg).error(R.mipmap.my_bg).into(ivUserHomeBg);
                        }else{
                            Glide.with(getContext()).load(R.mipmap.my_bg).into(ivUserHomeBg);
                        }
                    }

                    @Override
                    protected void onHandleError(String message) {
                        // The progress dialog from uploadFile is closed on both error paths as
                        // well as on success.
                        commonDialog.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        commonDialog.dismissProgressDialog();
                    }
                });
    }


    /**
     * The progress dialog opened here stays up through both requests and is closed by
     * setBackgroundImage or by an upload error.
     */
    private void uploadFile(String backgroundFilePath, final int type) { //上传图片,成功后设置为背景
        commonDialog.showProgressDialog("图片上传中..");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(backgroundFilePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The form field is named "file" and carries the local file name, e.g. a file at
        // /temp/x.jpg is sent as x.jpg.
        builder.addFormDataPart("file", file.getName(), requestBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitFactoryUtill.getInstance(UploadApiService.class)
                .upload(parts)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UploadResultBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UploadResultBean content) {
                        // The URL returned by the upload becomes the argument of the background
                        // request.
                        setBackgroundImage(content.getUrl());
                    }
                    @Override
                    protected void onHandleError(String message) {
                        commonDialog.dismissProgressDialog();
                    }
                });
    }

}
