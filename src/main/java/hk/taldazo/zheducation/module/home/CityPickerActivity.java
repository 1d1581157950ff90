/*
 * Shows a lettered city list and returns the chosen city to the caller. onCreate builds the views
 * and adapter first, then loads the full list from the city API. It then fills the located-city
 * header, either from the city cached in CurrentUser or by asking the API with fixed coordinates.
 * The side letter bar scrolls the list to a letter's first entry. A city click puts the city into
 * the launching intent and finishes with result code 200. Every network result reaches the screen
 * only through the adapter's setData or updateLocateState.
 */
package hk.taldazo.zheducation.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.module.widget.SideLetterBar;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseFragmentActivity;
import hk.taldazo.zheducation.module.home.adapter.CityListAdapter;
import hk.taldazo.zheducation.module.home.adapter.LocateState;
import hk.taldazo.zheducation.net.api.CityApiService;
import hk.taldazo.zheducation.net.dot.city.AllCityListResultBean;
import hk.taldazo.zheducation.net.dot.city.LocationCityBean;
import hk.taldazo.zheducation.net.dot.common.CityBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

/**
 * 切换城市
 */
public class CityPickerActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ListView mListView;
    private SideLetterBar mLetterBar;
    private CityListAdapter mCityAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_activity_city_list, "切换城市");

        // Must run before the two loads below, because both write into mCityAdapter.
        initView();

        loadCityData();

        //获取当前定位的城市
        getLocationCity();
    }

    protected void initView() {

        mListView = findViewById(R.id.listview_all_city);
        TextView tvLetterOverlay = findViewById(R.id.tv_letter_overlay);
        mLetterBar = findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(tvLetterOverlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // A list index; the adapter's positions are two more (two header rows).
                int position = mCityAdapter.getLetterPosition(letter);
                // A negative position means the letter has no entry, and the list is left where it
                // is.
                if (position >= 0)
                    mListView.setSelection(position + 2);
            }
        });

        // Created after the letter listener is registered. That listener reads mCityAdapter only
        // when a letter is touched, and by then this assignment has run.
        mCityAdapter = new CityListAdapter(this);
        mListView.setAdapter(mCityAdapter);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CityBean city) {
                // Reuses the intent that started this screen as the result data, so any extras it
                // already carried are returned along with "city".
                Intent data = getIntent();
                data.putExtra("city", city);
                setResult(200, data);
                finish();
            }

            @Override
            public void onLocateClick() {
                // Puts the header back into the LOCATING state and shows a toast.
                mCityAdapter.updateLocateState(LocateState.LOCATING, null);
                Toast.makeText(CityPickerActivity.this, "重新获取定位", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载所有城市
     */
    private void loadCityData() {
        RetrofitFactoryUtill.getInstance(CityApiService.class)
                .getAllCityListResultDto()
                .compose(RxSchedulers.<AllCityListResultBean>compose())
                .subscribe(new BaseObserver<AllCityListResultBean>(this) {
                    @Override
                    protected void onHandleSuccess(AllCityListResultBean allCityListResultBean) {
                        if (allCityListResultBean != null) {
                            mCityAdapter.setData(allCityListResultBean);
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // A failed list load also marks the located-city header FAILED.
                        mCityAdapter.updateLocateState(LocateState.FAILED, null);
                    }
                });
    }


    /**
     * 获取定位城市
     * 先从本地获取，如果本地没有再使用坐标去获取
     */
    private void getLocationCity() {
        LocationCityBean locationCity = CurrentUser.getLocationCity();
        // A cached city is shown at once. Otherwise the header's state is set only when the
        // request below returns.
        if (locationCity == null) {
            // The location request uses these fixed coordinate strings.
            String lng = "113.3003567597656";
            String lat = "23.14218711717411";

            RetrofitFactoryUtill.getInstance(CityApiService.class)
                    .getLocationCity(lng, lat)
                    .compose(RxSchedulers.<LocationCityBean>compose())
                    .subscribe(new BaseObserver<LocationCityBean>(this) {
                        @Override
                        protected void onHandleSuccess(LocationCityBean locationCityBean) {
                            // A null body counts as a failed location.
                            if (locationCityBean != null) {
                                // The adapter's header takes a CityBean, so the name and city id
                                // are copied over from the located city.
                                CityBean cityBean = new CityBean();
                                cityBean.setCityName(locationCityBean.getName());
                                cityBean.setId(locationCityBean.getCityId());
                                mCityAdapter.updateLocateState(LocateState.SUCCESS, cityBean);
                            } else {
                                mCityAdapter.updateLocateState(LocateState.FAILED, null);
                            }

                        }
                    });

        } else {
            // Same conversion for the cached city, with no request made.
            CityBean cityBean = new CityBean();
            cityBean.setCityName(locationCity.getName());
            cityBean.setId(locationCity.getCityId());

            mCityAdapter.updateLocateState(LocateState.SUCCESS, cityBean);
        }
    }


}
