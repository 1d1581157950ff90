/*
 * Lists schools for a city, filtered by typed text, and handles a tapped school according to the
 * "type" extra. Type 1 checks whether the current user may join a school and then opens a
 * class-list dialog; type 2 returns the school to the calling activity as a result. On create, the
 * city comes from the cached location city or is fetched from the user's coordinates, and both
 * paths end in updateCityName, which runs the search. User info is fetched at the same time and
 * kept for the join check. A city picked in CityPickerActivity comes back through onActivityResult
 * and reruns the search.
 */
package hk.taldazo.zheducation.module.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;
import cc.anr.uiassistant.module.loadmore.OnLoadMoreListener;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.home.CityPickerActivity;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.school.adapter.SchoolAdapter;
import hk.taldazo.zheducation.net.api.CityApiService;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.api.SchoolApiService;
import hk.taldazo.zheducation.net.dot.city.LocationCityBean;
import hk.taldazo.zheducation.net.dot.common.CityBean;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.List;

public class SelectSchoolActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private SchoolAdapter mAdapter;
    EditText editText;
    TextView tvCityName;
    /**
     * Null when no city could be resolved; the search button and the keyboard search action pass
     * it to the school search.
     */
    String mCityId;
    /**
     * Request code for CityPickerActivity; onActivityResult also requires result code 200 before
     * it uses the returned city.
     */
    public final static int SELECT_CITY_REQUEST_CODE = 101;
    /**
     * Returned with a "school" extra in pick mode, and with no data after a successful joinSchool
     * when sourcePage is "otheSchool".
     */
    public final static int SELECT_SCHOOL_RESULT_CODE = 201;
    /**
     * 1 means join from the tapped school, 2 means return the tapped school; other values make a
     * tap do nothing.
     */
    int type = 1;
    /**
     * Only the value "otheSchool" changes what joinSchool does after it succeeds.
     */
    String sourcePage = "";
    /**
     * Forwarded to SchoolClassListDialog when a school is tapped in type 1.
     */
    boolean joinClass = false;

    OnLoadMoreListener mOnLoadMoreListener;

    public static void jumpJoinSchool(Context context) {
        Intent intent = new Intent(context, SelectSchoolActivity.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * The search key is pre-filled into the search box, and the first search includes it.
     */
    public static void jumpJoinSchool(Context context, String searchKey) {
        Intent intent = new Intent(context, SelectSchoolActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("searchKey", searchKey);
        context.startActivity(intent);
    }

    public static void jumpJoinClass(Context context) {
        Intent intent = new Intent(context, SelectSchoolActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("joinClass", true);
        context.startActivity(intent);
    }

    /**
     * The caller receives SELECT_SCHOOL_RESULT_CODE with the school in the "school" extra, under
     * its own request code.
     */
    public static void jumpSelectSchool(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectSchoolActivity.class);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to the join flow.
        type = getIntent().getIntExtra("type", 1);
        sourcePage = getIntent().getStringExtra("sourcePage");
        joinClass =getIntent().getBooleanExtra("joinClass" ,false);
        String searchKey = getIntent().getStringExtra("searchKey");
        setContentView(R.layout.activity_select_school, "选择学校");

        mRecyclerView = findViewById(R.id.rv_list);
        tvCityName = findViewById(R.id.tv_city_name);
        findViewById(R.id.tv_select_city).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SchoolAdapter(new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object data) {
                if (type == 1) {
                    // User type 1 is always refused. User type 2 is refused if user info has not
                    // arrived yet or already names a school. Any other user type goes straight to
                    // the dialog.
                    if (CurrentUser.getUserInfo().getType() == 1) {
                        ToastUtil.show("您不可以加入其他学校!");
                        return;
                    } else if (CurrentUser.getUserInfo().getType() == 2) {
                        // Only set when getUserInfo succeeds, so a tap that comes before the
                        // response, or after a failed request, lands here.
                        if (userCompleteInfo == null) {
                            ToastUtil.show("操作失败,请稍后再试!");
                            return;
                        } else {
                            if (!StringUtil.isEmpty(userCompleteInfo.getSchoolName())) {
                                ToastUtil.show("你已加入" + userCompleteInfo.getSchoolName() + "，不能再加入其他学校!");
                                return;
                            }
                        }
                    }
                    //显示班级列表
                    SchoolClassListDialog schoolClassListDialog = new SchoolClassListDialog();
                    SchoolBean schoolBean = (SchoolBean)data;
                    schoolClassListDialog.show(getSupportFragmentManager(), "", schoolBean,joinClass);
                } else if (type == 2) {
                    // Pick mode sends the tapped school back to the caller and closes this screen.
                    SchoolBean schoolBean = (SchoolBean)data;
                    Intent intent = new Intent();
                    intent.putExtra("school", schoolBean);
                    setResult(SELECT_SCHOOL_RESULT_CODE, intent);
                    finish();
                }

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Must be assigned before the city lookup below, because updateCityName reads its text
        // right away when a cached city exists.
        editText = findViewById(R.id.et_school_name);
        if (!StringUtil.isEmpty(searchKey)) {
            editText.setText(searchKey);
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; empty text shows a toast
                // and sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 按输入内容搜索学校
                    if (!StringUtil.isEmpty(editText.getText().toString())) {
                        searchSchoolList(mCityId, editText.getText().toString());
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            View view = getCurrentFocus();
                            if (view != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    } else {
                        ToastUtil.show("内容不能为空!");
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // A cached city avoids the location request; otherwise the request's response drives the
        // first search.
        if (CurrentUser.getLocationCity() != null) {
            updateCityName(CurrentUser.getLocationCity().getCityId(), CurrentUser.getLocationCity().getCityName());
        } else {
            getLocationCity();
        }
        getUserInfo();
    }

    /**
     * Empty text in the box is still searched here, unlike the search button and the keyboard
     * search action, which refuse empty text.
     */
    public void updateCityName(String cityId, String name) {

        // An empty name counts as a failed lookup: mCityId is cleared and the label shows the
        // failure text. The search below still uses the cityId argument as passed.
        if (!StringUtil.isEmpty(name)) {
            this.mCityId = cityId;
            tvCityName.setText(name);
        } else {
            this.mCityId = null;
            tvCityName.setText("获取位置失败");
        }
        searchSchoolList(cityId, editText.getText().toString());

    }

    private void getLocationCity() {
        // Looks up the city from the user's stored coordinates. On success the city is cached in
        // CurrentUser, so the next screen to open skips this request.
        RetrofitFactoryUtill.getInstance(CityApiService.class).getLocationCity(CurrentUser.getLongitude(), CurrentUser.getLatitude())
                .compose(RxSchedulers.<LocationCityBean>compose())
                .subscribe(new BaseObserver<LocationCityBean>(this) {
                    @Override
                    protected void onHandleSuccess(LocationCityBean response) {
                        if (response != null) {
                            CurrentUser.setLocationCity(response);
                            updateCityName(response.getCityId(), response.getName());
                        } else {
                            // A null response still triggers a search, with no city and the
                            // failure label.
                            updateCityName(null, null);
                        }

                    }
                });
    }

    public void searchSchoolList(String cityId, String content) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).schoolList(content, cityId)
                .compose(RxSchedulers.<List<SchoolBean>>compose())
                .subscribe(new BaseObserver<List<SchoolBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<SchoolBean> response) {
                        // Each response replaces the whole list, so the newest search result wins.
                        mAdapter.update(response);
                    }
                });
    }

    public void joinSchool(String schoolId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).joinSchool(schoolId)
                .compose(RxSchedulers.<String>compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        // With sourcePage "otheSchool" the caller gets a result without data. Any
                        // other value sends the user to the home page at index 0 without finishing
                        // this activity.
                        if (!StringUtil.isEmpty(sourcePage)&&sourcePage.equals("otheSchool")) {
                            setResult(SELECT_SCHOOL_RESULT_CODE);
                            finish();
                        } else {
                            HomeActivity.jumpIndexFragnment(SelectSchoolActivity.this, 0);
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, such as leaving the picker without choosing, leave the current city
        // unchanged.
        if (requestCode == SELECT_CITY_REQUEST_CODE && resultCode == 200) {
            // Reads the picked city from the "city" extra of the returned intent.
            CityBean city = (CityBean) data.getSerializableExtra("city");
            if (city != null) {
                updateCityName(city.getId(), city.getCityName());
            } else {
                // A returned intent without a city is treated as a failed lookup and searches with
                // no city.
                updateCityName(null, null);
            }


        }
    }

    /**
     * Holds the latest user info. It stays null until getUserInfo succeeds and is read only by the
     * school tap handler.
     */
    UserCompleteInfoBean userCompleteInfo;

    private void getUserInfo() {
        RetrofitFactoryUtill.getInstance(MyApiService.class).getUserInfo(null)
                .compose(RxSchedulers.<UserCompleteInfoBean>compose())
                .subscribe(new BaseObserver<UserCompleteInfoBean>(this) {
                    @Override
                    protected void onHandleSuccess(UserCompleteInfoBean response) {
                        // Overwrites any earlier value; nothing else in this class assigns it.
                        userCompleteInfo = response;
                    }

                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_select_city) {
            // The picked city comes back in onActivityResult under SELECT_CITY_REQUEST_CODE.
            startActivityForResult(new Intent(this, CityPickerActivity.class), SELECT_CITY_REQUEST_CODE);
        } else if (v.getId() == R.id.tv_search) {
            // Same rule as the keyboard search action: the current mCityId plus non-empty text,
            // then hide the keyboard from the focused view.
            if (!StringUtil.isEmpty(editText.getText().toString())) {
                searchSchoolList(mCityId, editText.getText().toString());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                ToastUtil.show("内容不能为空!");
            }
        }
    }
}
