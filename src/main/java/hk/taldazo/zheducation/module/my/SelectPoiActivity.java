/*
 * Lets the user pick a place and returns its name and coordinates to the caller with result code
 * 200. On start it shows a progress dialog and starts location updates; until any search result
 * has arrived, each location fix runs a nearby POI search around it, and the next fix after a
 * result stops the updates. Typing a keyword and pressing search runs a suggestion search in the
 * user's city instead. Both search listeners turn their results into PoiBean rows in resultList,
 * which the adapter shows and whose row taps finish the screen.
 */
package hk.taldazo.zheducation.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cc.anr.uiassistant.basic.OnClickCallBack;
import cc.anr.uiassistant.module.loadmore.OnLoadMoreListener;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.my.adapter.PoiAdapter;
import hk.taldazo.zheducation.module.my.adapter.PoiBean;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectPoiActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private PoiAdapter mAdapter;
    EditText editText;

    /**
     * Starts this screen with plain startActivity, which delivers no result back to the caller.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, SelectPoiActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_poi, "添加位置");
        mRecyclerView = findViewById(R.id.rv_list);
        findViewById(R.id.bt_search_poi).setOnClickListener(this);
        findViewById(R.id.tv_no_localtion).setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PoiAdapter(new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object ob) {
                PoiBean info = (PoiBean) ob;
                Intent intent = new Intent();
                intent.putExtra("poiName",info.getName());
                intent.putExtra("latitude",info.getLatitude());
                intent.putExtra("longitude",info.getLongitude());
                // Result code 200 is used rather than RESULT_OK, so the caller has to check for
                // 200.
                setResult(200, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(mAdapter);


        editText = findViewById(R.id.et_search_key);

        // Both search clients are created before initLocation, because the first location fix may
        // already trigger a nearby search.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(mPoiSearchListener);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(mSuggestionSearchListener);

        initLocation();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.bt_search_poi) {
            String key = editText.getText().toString();
            // An empty keyword stops here with a toast and no search.
            if (key.length() <= 0) {
                ToastUtil.show("请输入关键字");
                return;
            }
            commonDialog.showProgressDialog("正在查找....");
            // The suggestion search is limited to the city stored for the current user; the
            // progress dialog is closed by the suggestion listener.
            String city = CurrentUser.getLocationCity().getName();
            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city(city).keyword(key));
        }else if(view.getId() == R.id.tv_no_localtion){
            Intent intent = new Intent();
            // The skip option returns empty strings for name and both coordinates, still with code
            // 200.
            intent.putExtra("poiName","");
            intent.putExtra("latitude","");
            intent.putExtra("longitude","");
            setResult(200, intent);
            finish();
        }

    }


    OnGetSuggestionResultListener  mSuggestionSearchListener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            commonDialog.dismissProgressDialog();
            // A null suggestion list gives an empty resultList, which shows the no-data toast;
            // resultList becoming non-null also tells the location listener that a result has
            // arrived.
            List<SuggestionResult.SuggestionInfo> suggestionInfos = suggestionResult.getAllSuggestions();
            resultList = new ArrayList<>();
            if (suggestionInfos != null) {
                for (SuggestionResult.SuggestionInfo info : suggestionInfos) {
                    resultList.add(new PoiBean(info));
                }
            }
            mAdapter.update(resultList);
            if (resultList == null || resultList.size() <= 0) {
                ToastUtil.show("没有搜索到数据!");
            }
        }
    };

    OnGetPoiSearchResultListener mPoiSearchListener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // This also closes the progress dialog opened by initLocation, since the nearby search
            // is what follows the location fix.
            commonDialog.dismissProgressDialog();
            List<PoiInfo> list = poiResult.getAllPoi();

            resultList = new ArrayList<>();
            if (list != null) {
                for (PoiInfo info : list) {
                    resultList.add(new PoiBean(info));
                }
            }
            mAdapter.update(resultList);
            if (resultList == null || resultList.size() <= 0) {
                ToastUtil.show("没有搜索到数据!");
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    BDLocation mLocation;
    PoiSearch mPoiSearch;
    SuggestionSearch mSuggestionSearch;
    /**
     * Rows of the last search; null until either search listener has answered, which is the signal
     * initLocation's listener uses to stop location updates.
     */
    List<PoiBean> resultList;
    OnLoadMoreListener mOnLoadMoreListener;
    LocationClient locationClient;

    private void initLocation() {
        commonDialog.showProgressDialog("正在获取位置....");

        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(4000);//每4秒更新一次位置，返回BDLocation
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation bdLocation) {
                mLocation = bdLocation;
                // Fixes arrive every 4 seconds, so if the nearby search takes longer than that, a
                // second fix fires another search; the first fix after any answer stops the client
                // instead.
                if (resultList == null) {
                    // The search is posted with runOnUiThread so it starts on the main thread
                    // whatever thread delivers the fix.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mPoiSearch.searchNearby(new PoiNearbySearchOption()
                                    .location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))//设置检索的中心点地理坐标
                                    .keyword("写字楼")// 设置检索的关键字
                                    .radius(5000)//设置检索的半径，单位米
                                    .pageCapacity(30)//设置每页容量
                                    .pageNum(0));//设置分页页码
                        }
                    });
                } else {
                    // Stopping here means location keeps running until one fix arrives after a
                    // result, a keyword search counting as a result too.
                    locationClient.stop();
                }
            }
        });
        locationClient.setLocOption(option);
        locationClient.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The POI search client and location updates are released with the screen; the null checks
        // guard against either not having been created.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
