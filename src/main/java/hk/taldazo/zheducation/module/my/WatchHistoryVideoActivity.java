/*
 * Shows the user's watch history as a paged list of videos with pull-to-refresh and load-more. All
 * three triggers go through getPlayHistory, which replaces the list for page 1 and appends later
 * pages, while currentPage tracks the last page requested. Tapping an item opens the video player,
 * and the clean button clears the history on the server and then refreshes the list.
 */
package hk.taldazo.zheducation.module.my;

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

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.my.adapter.WatchHistorVideoAdapter;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryVideoActivity extends BaseAppCompatActivity implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener{
    /**
     * Null when the adapter is created; it is filled only by the first successful response.
     */
    List<VideoBean> dataList ;
    WatchHistorVideoAdapter watchHistoryAdapter;
    RecyclerView recyclerView;
    SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Items requested per page.
     */
    final int PAGE_SIZE = 20;
    /**
     * Raised before a load-more request and lowered again if that request fails.
     */
    private int currentPage = 1;
    TextView tvClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_history_video,"观看历史");
        recyclerView= findViewById(R.id.swipe_target);
        tvClean= findViewById(R.id.tv_clean);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the null list, and getPlayHistory supplies data through
        // updateData.
        watchHistoryAdapter = new WatchHistorVideoAdapter(this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View itemView, Object item) {
                // Items are cast to VideoBean, so the adapter must deliver VideoBean objects.
                VideoBean videoBean= (VideoBean) item;
                VideosPlayActivity.jump(WatchHistoryVideoActivity.this,videoBean);
            }
        });
        recyclerView.setAdapter(watchHistoryAdapter);
        tvClean.setOnClickListener(this);
        getPlayHistory(currentPage);
    }

    @Override
    protected void onResume() {
        // Reloads from page 1, so a return to the screen replaces the list instead of appending a
        // page again. On first start this fetches page 1 a second time after onCreate.
        currentPage = 1;
        getPlayHistory(currentPage);
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        // The page counter is advanced before the request and lowered again on error.
        currentPage++;
        // An empty later page appends nothing, but currentPage stays raised, so the next load-more
        // asks for the page after it.
        getPlayHistory(currentPage);
    }

    @Override
    public void onRefresh() {
        currentPage=1;
        getPlayHistory(currentPage);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_clean){
            clearHistory();
        }
    }

    /**
     * pageNo is captured per request, so each response is handled by the page it asked for even if
     * currentPage has changed meanwhile.
     */
    private void getPlayHistory(final int pageNo) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class).playHistory(pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<VideoBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<VideoBean> dataList) {
                        // Page 1 replaces the list with the server's list. Later pages append to
                        // it, creating the list first if none exists yet; one with no list adds
                        // nothing.
                        if (pageNo == 1) {
                            // The returned list object becomes the field itself, and later pages
                            // are added to it. For example, two full pages give 40 items.
                            WatchHistoryVideoActivity.this.dataList = dataList;

                        } else {
                            if (WatchHistoryVideoActivity.this.dataList == null) {
                                WatchHistoryVideoActivity.this.dataList = new ArrayList<VideoBean>();
                            }
                            if (dataList != null) {
                                WatchHistoryVideoActivity.this.dataList.addAll(dataList);
                            }

                        }
                        watchHistoryAdapter.updateData(WatchHistoryVideoActivity.this.dataList);
                        // Both indicators are stopped whichever gesture started the request.
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onHandleError(String message) {
                        // A failed load-more moves the counter back to the page before it, so a
                        // failed page 3 leaves currentPage at 2. A failed page 1 leaves the
                        // counter at 1.
                        if (pageNo > 1) {
                            currentPage = pageNo - 1;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    private void clearHistory() {
        RetrofitFactoryUtill.getInstance(VideoApiService.class).clearHistory()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String result) {
                        // Reloads page 1, so the list is replaced by what the server now returns.
                        onRefresh();
                        ToastUtil.show("清理成功.");
                    }
                });
    }

}
