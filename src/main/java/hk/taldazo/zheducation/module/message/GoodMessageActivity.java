/*
 * Lists the user's praise notifications with pull-to-refresh and load-more, and tells the server
 * to mark each unread one as read after it is fetched. Opening the screen, refresh and load-more
 * all call getGoodMessage with a page number. A successful response replaces the list for page 1
 * or appends for later pages, then updates the adapter and stops the spinners. currentPage,
 * dataList and the adapter are shared state that only the request callbacks and onRefresh change.
 */
package hk.taldazo.zheducation.module.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.message.adapter.GoodMessageAdapter;
import hk.taldazo.zheducation.net.api.MessageApiService;
import hk.taldazo.zheducation.net.dot.message.GoodMessageBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodMessageActivity extends BaseAppCompatActivity
        implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Number of praise items requested per page.
     */
    final int PAGE_SIZE = 20;
    /**
     * 1-based page loaded last. Load-more asks for the next page and advances it only when that
     * page arrives, and refresh sets it back to 1.
     */
    private int currentPage = 1;
    List<GoodMessageBean> dataList;
    GoodMessageAdapter messageAdapter;
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_message, "点赞");

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.swipe_target);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // dataList is null at this point, so no rows appear before the first page is passed to
        // updateData. The callback only calls the base OnClickCallBack.
        messageAdapter = new GoodMessageAdapter(this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object item) {
                super.OnClickCall(view, item);
            }
        });
        recyclerView.setAdapter(messageAdapter);

        // Fetches page 1 as soon as the screen is created.
        getGoodMessage(currentPage);

    }


    @Override
    public void onLoadMore() {
        // The page advances in onHandleSuccess, so a failed page is asked for again.
        getGoodMessage(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        // Because the page is reset here as well as on success, a load-more after a failed refresh
        // asks for page 2.
        currentPage = 1;
        getGoodMessage(currentPage);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取点赞消息
     *
     * @param pageNo
     */
    private void getGoodMessage(final Integer pageNo) {
        RetrofitFactoryUtill.getInstance(MessageApiService.class).praiseMessageList(pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<GoodMessageBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<GoodMessageBean> dataList) {
                        // For example, after page 4 arrives, currentPage becomes 4 and the next
                        // load-more requests page 5.
                        currentPage = pageNo;
                        // pageNo is an Integer, and == 1 unboxes it, so the values are compared.
                        // Page 1 replaces the list with the response.
                        if (pageNo == 1) {
                            GoodMessageActivity.this.dataList = dataList;
                        } else {

                            // Guards the case where a later page comes back before any list has
                            // been stored.
                            if (GoodMessageActivity.this.dataList == null) {
                                GoodMessageActivity.this.dataList = new ArrayList();
                            }

                            GoodMessageActivity.this.dataList.addAll(dataList);
                        }
                        messageAdapter.updateData(GoodMessageActivity.this.dataList);
                        // Stops both spinners, since either a refresh or a load-more may have
                        // started this request.
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);

                        if (dataList != null && dataList.size() > 0) {
                            for (GoodMessageBean goodMessageBean : dataList) {
                                // A read call goes out only when isRead is exactly 0. Null and
                                // other values are left alone, and each unread item gets its own
                                // request.
                                if (goodMessageBean.getIsRead() != null && goodMessageBean.getIsRead() == 0) {
                                    readMessage(goodMessageBean.getId());
                                }
                            }
                        }

                    }

                    @Override
                    protected void onHandleError(String code) {
                        // Toasts the returned error code and clears the spinners. The page counter
                        // and the list stay as they were, so a retry asks for the same page.
                        ToastUtil.show(code);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 阅读消息
     *
     * @param messageId
     */
    private void readMessage(String messageId) {
        // The server's reply is ignored, and the local item is not changed.
        RetrofitFactoryUtill.getInstance(MessageApiService.class).readMessage(messageId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String result) {

                    }
                });
    }

}
