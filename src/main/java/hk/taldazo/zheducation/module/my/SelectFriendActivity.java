/*
 * Lets the user pick one entry from a paged list fetched from the server and returns it as a
 * UserModel result. onCreate, pull-to-refresh and load-more all go through attentionList, which
 * shares currentPage and dataList with them. Refresh and the first load ask for page 1, load-more
 * advances the page, and the response decides whether to replace or append. Tapping a row packs
 * the entry's id and name into the result intent with RESULT_OK and closes the screen.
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
import com.shuyu.textutillib.model.UserModel;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.my.adapter.SelectFriendAdapter;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendActivity extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener {
    RecyclerView recyclerView;
    SelectFriendAdapter selectFriendAdapter;
    SwipeToLoadLayout swipeToLoadLayout;
    final int PAGE_SIZE = 20;
    /**
     * Page last requested, starting at 1; shared between the listeners and the response handler in
     * attentionList.
     */
    private int currentPage = 1;

    /**
     * Everything loaded so far; null until the first successful response, and null again if page 1
     * comes back without a list.
     */
    List<UserCompleteInfoBean> dataList;
    TextView tvNoResult;

    /**
     * Intent extra key under which the chosen UserModel is returned to the caller.
     */
    public static final String DATA = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend, "选择好友");

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        tvNoResult = findViewById(R.id.tv_no_result);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectFriendActivity.this));
        // The adapter is built with dataList still null, since nothing has loaded yet; rows appear
        // when the first response calls updateData.
        selectFriendAdapter = new SelectFriendAdapter(SelectFriendActivity.this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object ob) {
                UserCompleteInfoBean userCompleteInfoBean = (UserCompleteInfoBean) ob;
                if(userCompleteInfoBean!=null){
                    UserModel um=new UserModel();
                    // The numeric id is stored as a string, e.g. 42 becomes "42".
                    um.setUser_id(String.valueOf(userCompleteInfoBean.getId()));
                    um.setUser_name(userCompleteInfoBean.getName());

                    Intent intent = new Intent();
                    intent.putExtra(DATA, um);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        recyclerView.setAdapter(selectFriendAdapter);

        currentPage = 1;
        // The first load uses type 2 and no user id or keyword, the same arguments as refresh and
        // load-more.
        attentionList(2, null, null, currentPage);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request is made; a failed request rolls it
        // back. Refresh resets it to 1.
        currentPage++;
        attentionList(2, null, null, currentPage);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        attentionList(2, null, null, currentPage);
    }

    /**
     * 分页加载列表，第一页替换已有数据，之后的页追加
     *
     * @param pageNo  页码
     */
    private void attentionList(final int type, Integer userId, String keyword, final Integer pageNo) {
        // pageNo is captured per request, so the handlers below judge replace or append by the
        // page this response belongs to, not by the current value of currentPage.
        RetrofitFactoryUtill.getInstance(MyApiService.class).attentionList(userId, keyword, type, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<UserCompleteInfoBean>>(SelectFriendActivity.this) {
                    @Override
                    protected void onHandleSuccess(List<UserCompleteInfoBean> dataList) {

                        // Page 1 replaces the whole list with the server's list, which may be
                        // null. Later pages append to it, creating the list first if it is null;
                        // a later page with no list adds nothing.
                        if (pageNo == 1) {
                            SelectFriendActivity.this.dataList = dataList;
                        } else {
                            if (SelectFriendActivity.this.dataList == null) {
                                SelectFriendActivity.this.dataList = new ArrayList<>();
                            }
                            if (dataList != null) {
                                SelectFriendActivity.this.dataList.addAll(dataList);
                            }
                        }

                        // Example: page 1 returns an empty list, so the no-result text shows; a
                        // later page that adds 20 items hides it again.
                        if (SelectFriendActivity.this.dataList == null || SelectFriendActivity.this.dataList.size() == 0) {
                            tvNoResult.setVisibility(View.VISIBLE);
                        } else {
                            tvNoResult.setVisibility(View.GONE);
                        }
                        selectFriendAdapter.updateData(SelectFriendActivity.this.dataList);
                        // Both spinners are cleared, since this handler does not know whether a
                        // refresh or a load-more started the request.
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onHandleError(String error) {
                        // On error the list is left as it was, and a failed later page is asked
                        // for again by the next load more.
                        if (pageNo > 1) {
                            // Example: load-more raised currentPage to 3 and page 3 failed, so it
                            // goes back to 2 and the next load-more asks for 3 again; a failed
                            // page 1 leaves it at 1.
                            currentPage = pageNo - 1;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }


}
