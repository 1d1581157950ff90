/*
 * Lets the user pick a topic label from the full list served by the video API and returns it as a
 * TopicModel with RESULT_OK. The first load, pull-to-refresh and load-more all call getLableList.
 * It fetches the whole list with no page number and replaces dataList and the adapter contents
 * each time, so load-more brings in nothing beyond a fresh copy of the list.
 */
package hk.taldazo.zheducation.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.shuyu.textutillib.model.TopicModel;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.my.adapter.SelectTopicAdapter;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.LabelBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.List;

public class SelectTopicActivity extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener {
    RecyclerView recyclerView;
    SelectTopicAdapter selectTopicAdapter;
    SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Latest list from the server, replaced as a whole on each success; null before the first one.
     */
    List<LabelBean> dataList;
    TextView tvNoResult;

    /**
     * Intent extra key for the returned TopicModel.
     */
    public static final String DATA = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic, "选择话题");

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        tvNoResult = findViewById(R.id.tv_no_result);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectTopicActivity.this));
        // dataList is still null when the adapter is built; the first response fills it through
        // updateData.
        selectTopicAdapter = new SelectTopicAdapter(SelectTopicActivity.this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object ob) {
                LabelBean labelBean = (LabelBean) ob;
                if (labelBean != null) {
                    TopicModel tm = new TopicModel();
                    // The label id goes in as a string and the name as given; a null row object is
                    // ignored and the screen stays open.
                    tm.setTopicId(String.valueOf(labelBean.getId()));
                    tm.setTopicName(labelBean.getName());
                    Intent intent = new Intent();
                    intent.putExtra(DATA, tm);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        recyclerView.setAdapter(selectTopicAdapter);
        getLableList();
    }

    @Override
    public void onLoadMore() {
        getLableList();
    }

    @Override
    public void onRefresh() {
        getLableList();
    }


    private void getLableList() {
        RetrofitFactoryUtill.getInstance(VideoApiService.class).getLableList()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<LabelBean>>(SelectTopicActivity.this) {
                    @Override
                    protected void onHandleSuccess(List<LabelBean> dataList) {
                        SelectTopicActivity.this.dataList = dataList;
                        selectTopicAdapter.updateData(SelectTopicActivity.this.dataList);
                        // Both spinners are stopped on success and on error, since either gesture
                        // may have started this request; the no-result text is never changed here.
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onHandleError(String error) {
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

}
