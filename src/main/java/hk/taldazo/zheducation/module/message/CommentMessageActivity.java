/*
 * Lists the user's comment notifications in a pull-to-refresh, load-more list, and marks each
 * unread one as read on the server once it has been fetched. Creation, refresh and load-more all
 * go through getCommentMessage, which requests one page of PAGE_SIZE items. Page 1 replaces
 * dataList and later pages append to it. currentPage, dataList and the adapter are shared by these
 * callbacks, and both the success and the error path stop the swipe layout's spinners.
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
import hk.taldazo.zheducation.module.message.adapter.CommentMessageAdapter;
import hk.taldazo.zheducation.net.api.MessageApiService;
import hk.taldazo.zheducation.net.dot.message.CommentMessageBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageActivity extends BaseAppCompatActivity
        implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Number of items requested per page.
     */
    final int PAGE_SIZE = 20;
    /**
     * 1-based page loaded last. Load-more asks for the next page and advances it only when that
     * page arrives, and refresh resets it to 1.
     */
    private int currentPage = 1;
    List<CommentMessageBean> dataList;
    CommentMessageAdapter messageAdapter;
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_message, "评论");

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.swipe_target);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // dataList is still null here, so the list stays empty until the first page reaches
        // updateData. The click callback only forwards to the base OnClickCallBack.
        messageAdapter = new CommentMessageAdapter(this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object item) {
                super.OnClickCall(view, item);
            }
        });
        recyclerView.setAdapter(messageAdapter);

        // Fetches page 1 when the screen opens, without waiting for a pull.
        getCommentMessage(currentPage);

    }


    @Override
    public void onLoadMore() {
        // The counter advances in onHandleSuccess, so a failed page is asked for again.
        getCommentMessage(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        // Resetting before the request means a later load-more asks for page 2 even if this
        // refresh fails.
        currentPage = 1;
        getCommentMessage(currentPage);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取评论消息
     *
     * @param pageNo
     */
    private void getCommentMessage(final Integer pageNo) {
        RetrofitFactoryUtill.getInstance(MessageApiService.class).commentMessageList(pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<CommentMessageBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<CommentMessageBean> dataList) {
                        // For example, with page 2 loaded, a successful load-more of page 3 sets
                        // this to 3, and the next load-more asks for page 4.
                        currentPage = pageNo;
                        // pageNo is an Integer, and == 1 unboxes it, so this compares values.
                        if (pageNo == 1) {
                            CommentMessageActivity.this.dataList = dataList;
                        } else {
                            // A later page can arrive while no list has been stored, so the list
                            // is created before appending.
                            if (CommentMessageActivity.this.dataList == null) {
                                CommentMessageActivity.this.dataList = new ArrayList();
                            }
                            CommentMessageActivity.this.dataList.addAll(dataList);
                        }
                        messageAdapter.updateData(CommentMessageActivity.this.dataList);
                        // Both spinners are stopped, whichever gesture started the request.
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);

                        // Only items whose isRead is exactly 0 get a read call; null and other
                        // values are skipped. Each unread item on the page sends its own request.
                        // For example, three unread items on a page send three calls.
                        if (dataList != null && dataList.size() > 0) {
                            for (CommentMessageBean commentMessageBean : dataList) {
                                if (commentMessageBean.getIsRead() != null && commentMessageBean.getIsRead() == 0) {
                                    readMessage(commentMessageBean.getId());
                                }
                            }
                        }

                    }

                    @Override
                    protected void onHandleError(String code) {
                        // Shows the error code as a toast and stops the spinners so the user can
                        // pull again. currentPage and dataList keep their values.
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
        // The success result is ignored, and the item already in the list is not changed.
        RetrofitFactoryUtill.getInstance(MessageApiService.class).readMessage(messageId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String result) {

                    }
                });
    }

}
