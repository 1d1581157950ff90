/*
 * Shows one paged, searchable list of users whose kind is picked by the fragmentType argument,
 * with pull-to-refresh and load-more from SwipeToLoadLayout. newInstance packs the type and user
 * id into the arguments and onCreate reads them back. onCreateView inflates the layout once and
 * lets initView wire the views, the adapter and the search box before the first loadData. loadData
 * picks one of four request methods by type and by the current search text. Each method shares
 * currentPage, dataList and the no-result view, replaces the list on page 1, appends on later
 * pages, then stops both swipe indicators.
 */
package hk.taldazo.zheducation.module.my;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.module.my.adapter.FriendAdapter;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友fragment
 */
public class FriendFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * The id goes in as a plain int. onCreate copies it into the Integer field only when it is
     * above zero, so 0 or a negative id leaves userId null for the follow, friend and fan
     * requests.
     */
    public static FriendFragment newInstance(int fragmentType, int userId) {
        FriendFragment friendFragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, fragmentType);
        bundle.putInt("userId", userId);
        friendFragment.setArguments(bundle);
        return friendFragment;
    }

    /**
     * fragment类型参数key：1-我关注的，2-我的好友，3-发现好友，4-我的粉丝
     */
    static final String FRAGMENT_TYPE = "fragmentType";
    /**
     * 用户id
     */
    Integer userId;
    /**
     * fragment类型 
     */
    int type;

    /**
     * Kept for the fragment's lifetime. onCreateView inflates only while this is null, so a
     * recreated view reuses it, and initView, with its first request, runs once per instance.
     */
    View rootView;

    SwipeToLoadLayout swipeToLoadLayout;

    RecyclerView recyclerView;

    /**
     * 无结果View
     */
    View llNoResult;

    /**
     * Built in initView. Every success handler passes it the current dataList through updateData,
     * after replacing or extending that list.
     */
    FriendAdapter friendAdapter;

    /**
     * 数据
     */
    List<UserCompleteInfoBean> dataList;

    /**
     * 搜索框
     */
    EditText etSearchKey;
    /**
     * 页码
     */
    private int currentPage = 1;

    /**
     * 分页大小
     */
    final int PAGE_SIZE = 20;
    /**
     * 被点击的用户
     */
    UserCompleteInfoBean userBean;

    /**
     * 无结果处理
     */
    public void showNoResult() {
        // Acts only while the view is GONE, so repeated empty results leave it as it is. A
        // non-empty result sets it back to GONE, so the next empty result fills in the texts
        // again. A type outside 1 to 4 makes it visible with whatever texts the layout holds.
        if (llNoResult.getVisibility() == View.GONE) {
            llNoResult.setVisibility(View.VISIBLE);
            TextView tvMsg1 = rootView.findViewById(R.id.tv_ll_no_result_msg_1);
            TextView tvMsg2 = rootView.findViewById(R.id.tv_ll_no_result_msg_2);
            if (type == 1) {
                tvMsg1.setText("暂无关注");
                tvMsg2.setText("");
            } else if (type == 2) {
                tvMsg1.setText("暂无好友,左滑去发现吧");
                tvMsg2.setText("相互关注即可成为好友哦！");
            } else if (type == 3) {
                tvMsg1.setText("暂无发现好友");
                tvMsg2.setText("");
            } else if (type == 4) {
                tvMsg1.setText("暂无粉丝");
                tvMsg2.setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 for a missing key. A type of 0 matches no branch in loadData, so
            // such a fragment sends no request.
            type = getArguments().getInt(FRAGMENT_TYPE);
            int intId = getArguments().getInt("userId");
            if (intId > 0) {
                userId = intId;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend, container, false);
            initView();
        }
        return rootView;
    }

    public void initView() {
        swipeToLoadLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        llNoResult = rootView.findViewById(R.id.ll_no_result);
        etSearchKey = rootView.findViewById(R.id.et_search_key);


        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The clicked row's object is kept in userBean. A tap on the head portrait opens that
        // user's home page. A tap on the close icon asks the server to drop that user from the
        // recommendations, which reloads from page 1 on success.
        friendAdapter = new FriendAdapter(getContext(), type, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object object) {
                userBean = (UserCompleteInfoBean) object;
                if (userBean != null) {
                    if (view.getId() == R.id.img_head_portrait_camera) {
                        UserHomeActivity.jump(getContext(), userBean.getId());
                    } else if (view.getId() == R.id.iv_origin_close) {//关闭入口  剔除好友推荐
                        excludeRecommend(userBean.getId());
                    }
                }
            }
        });

        // The friend list shows the tag row and hides the search bar, yet loadData still sends
        // whatever text the hidden field holds as the keyword.
        if (type == 2) {
            rootView.findViewById(R.id.ll_friend_tag).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_search).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_friend_tag).setVisibility(View.GONE);
        }
        // Only discovery mode mentions phone numbers in its hint, because in that mode a non-empty
        // key is sent to findUser.
        if (type == 3) {
            etSearchKey.setHint("搜索用户昵称/电话号码");
        } else {
            etSearchKey.setHint("搜索用户名字/昵称");
        }

        recyclerView.setAdapter(friendAdapter);

        // Reset before the first load so that the success handler replaces dataList instead of
        // appending to it.
        currentPage = 1;

        loadData();


        // Only the IME search action is handled: a non-empty key restarts from page 1, and an
        // empty one only shows a toast. Returning false leaves the action unconsumed, so the
        // editor's default handling still runs.
        etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtil.isEmpty(etSearchKey.getText().toString())) {
                        currentPage = 1;
                        loadData();
                    } else {
                        ToastUtil.show("内容不能为空!");
                    }
                }
                return false;
            }
        });
        // Only discovery mode reloads as the text changes, and only when the field becomes empty.
        // loadData then goes back to recommendFriendList, so clearing the search brings back the
        // recommendations without pressing search. Non-empty edits wait for the search action.
        if (type == 3) {
            //文本监听
            etSearchKey.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (StringUtil.isEmpty(charSequence.toString())) {
                        currentPage = 1;
                        loadData();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; a failed request rolls it back.
        currentPage++;
        loadData();
    }

    /**
     * Page 1 makes the success handler replace dataList with the server's list instead of
     * appending to it.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        loadData();
    }


    /**
     * Reads the search box at call time, so a refresh or load more uses whatever is typed, even if
     * search was never pressed. In discovery mode, a key that StringUtil.isEmpty accepts calls
     * recommendFriendList, while a key such as "tom" calls findUser with the same currentPage.
     */
    public void loadData() {
        if (type == 1) {//1我关注的
            attentionList(1, userId, etSearchKey.getText().toString(), currentPage);
        } else if (type == 2) {//2我的好友
            attentionList(2, userId, etSearchKey.getText().toString(), currentPage);
        } else if (type == 3) {//3发现好友
            String sarchKey = etSearchKey.getText().toString();
            if (StringUtil.isEmpty(sarchKey)) {
                recommendFriendList(sarchKey, currentPage);
            } else {
                findUser(sarchKey, currentPage);
            }
        } else if (type == 4) {//4我的粉丝
            fansList(userId, etSearchKey.getText().toString(), currentPage);
        }

    }

    /**
     * Serves both the follow list (listType 1) and the friend list (listType 2) through one
     * endpoint, 20 users per page. pageNo is final so that each callback knows which page it
     * answered.
     */
    private void attentionList(int listType, Integer userId, String keyword, final Integer pageNo) {

        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .attentionList(userId, keyword, listType, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<UserCompleteInfoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<UserCompleteInfoBean> dataList) {
                        // Page 1 takes the server list as it is, so dataList may become null.
                        // Later pages append to the current list and create it first if it is
                        // missing; a later page with no list adds nothing.
                        if (pageNo == 1) {
                            FriendFragment.this.dataList = dataList;
                        } else {
                            if (FriendFragment.this.dataList == null) {
                                FriendFragment.this.dataList = new ArrayList<>();
                            }
                            if (dataList != null) {
                                FriendFragment.this.dataList.addAll(dataList);
                            }
                        }
                        // A null or empty list shows the no-result view. updateData below still
                        // receives the list, even when it is null.
                        if (FriendFragment.this.dataList == null || FriendFragment.this.dataList.size() == 0) {
                            showNoResult();
                        } else {
                            llNoResult.setVisibility(View.GONE);
                        }
                        FriendFragment.this.friendAdapter.updateData(FriendFragment.this.dataList);
                        // Both indicators are stopped because the request may have come from a
                        // refresh, a load more, a search or the first load.
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);

                    }

                    @Override
                    protected void onHandleError(String message) {
                        // On failure the list stays as it was and a failed later page is asked
                        // for again by the next load more.
                        if (pageNo > 1) {
                            // Example: load more raises currentPage to 3, and if page 3 fails this
                            // sets it back to 2. A failed page 1 leaves currentPage at 1.
                            currentPage = pageNo - 1;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Uses the same page and list handling as attentionList, asking for the fans of userId. No
     * list type is sent.
     */
    private void fansList(Integer userId, String keyword, final Integer pageNo) {
        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .fansList(userId, keyword, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<UserCompleteInfoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<UserCompleteInfoBean> dataList) {
                        if (pageNo == 1) {
                            FriendFragment.this.dataList = dataList;
                        } else {
                            if (FriendFragment.this.dataList == null) {
                                FriendFragment.this.dataList = new ArrayList<>();
                            }
                            if (dataList != null) {
                                FriendFragment.this.dataList.addAll(dataList);
                            }
                        }
                        if (FriendFragment.this.dataList == null || FriendFragment.this.dataList.size() == 0) {
                            showNoResult();
                        } else {
                            llNoResult.setVisibility(View.GONE);
                        }
                        FriendFragment.this.friendAdapter.updateData(FriendFragment.this.dataList);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);

                    }

                    @Override
                    protected void onHandleError(String message) {
                        if (pageNo > 1) {
                            currentPage = pageNo - 1;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Fills the discovery list while the search key is empty. loadData calls it only when
     * StringUtil.isEmpty accepts the key, and no user id is sent. Its results share dataList and
     * currentPage with findUser.
     */
    private void recommendFriendList(String keyword, final Integer pageNo) {
        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .recommendFriendList(keyword, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<UserCompleteInfoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<UserCompleteInfoBean> dataList) {
                        if (pageNo == 1) {
                            FriendFragment.this.dataList = dataList;
                        } else {
                            if (FriendFragment.this.dataList == null) {
                                FriendFragment.this.dataList = new ArrayList<>();
                            }
                            if (dataList != null) {
                                FriendFragment.this.dataList.addAll(dataList);
                            }
                        }
                        if (FriendFragment.this.dataList == null || FriendFragment.this.dataList.size() == 0) {
                            showNoResult();
                        } else {
                            llNoResult.setVisibility(View.GONE);
                        }
                        FriendFragment.this.friendAdapter.updateData(FriendFragment.this.dataList);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);

                    }

                    @Override
                    protected void onHandleError(String message) {
                        if (pageNo > 1) {
                            currentPage = pageNo - 1;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Searches users by the typed key. loadData calls it only for a key that StringUtil.isEmpty
     * rejects. Its page and list handling match the other loaders.
     */
    private void findUser(String keyword, final Integer pageNo) {
        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .findUser(keyword, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<UserCompleteInfoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<UserCompleteInfoBean> dataList) {
                        if (pageNo == 1) {
                            FriendFragment.this.dataList = dataList;
                        } else {
                            if (FriendFragment.this.dataList == null) {
                                FriendFragment.this.dataList = new ArrayList<>();
                            }
                            if (dataList != null) {
                                FriendFragment.this.dataList.addAll(dataList);
                            }
                        }
                        if (FriendFragment.this.dataList == null || FriendFragment.this.dataList.size() == 0) {
                            showNoResult();
                        } else {
                            llNoResult.setVisibility(View.GONE);
                        }
                        FriendFragment.this.friendAdapter.updateData(FriendFragment.this.dataList);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);

                    }

                    @Override
                    protected void onHandleError(String message) {
                        if (pageNo > 1) {
                            currentPage = pageNo - 1;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Only the success callback is overridden. On success, onRefresh reloads discovery from page
     * 1, so the shown list is rebuilt from the server's new answer.
     */
    private void excludeRecommend(Integer userId) {
        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .excludeRecommend(userId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String result) {
                        onRefresh();
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }
}
