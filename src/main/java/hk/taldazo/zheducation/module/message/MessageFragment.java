/*
 * The fragment's view holds unread badges, a radio group that switches the RecyclerView between
 * the two adapters, and a SwipeToLoadLayout whose refresh and load-more both go through loadPage.
 * loadPage picks the request by the checked tab. Each success handler builds or extends its own
 * list, records currentPage only if its tab is still checked, updates its adapter and ends both
 * loading indicators. onResume reloads the counts and page 1 of the checked tab.
 */
package hk.taldazo.zheducation.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.module.message.adapter.FriendMessageAdapter;
import hk.taldazo.zheducation.module.message.adapter.SystemMessageAdapter;
import hk.taldazo.zheducation.module.my.ChatActivity;
import hk.taldazo.zheducation.net.api.MessageApiService;
import hk.taldazo.zheducation.net.dot.message.FriendMessageBean;
import hk.taldazo.zheducation.net.dot.message.SystemMessageBean;
import hk.taldazo.zheducation.net.dot.message.UnreadMessageBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

/**
 * Message centre: the comment and praise entries with their unread counts, and a paged list of
 * either the system notices (SystemMessageAdapter, a row opens SystemMessageInfoActivity) or the
 * private conversations (FriendMessageAdapter, a row opens the chat with that user). Type 1 is the
 * home screen's message tab and shows its own title; type 0 sits under MessageActivity's title bar.
 * Everything is loaded again on each resume while logged in.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Number of items requested per page, for both lists.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * systemMessageList's type of the system notices.
     */
    private static final int SYSTEM_MESSAGE_TYPE = 1;

    /**
     * Read from the "type" argument in onCreate; it stays 0 when no arguments are set.
     */
    int type;
    TextView tvCommentUnread;
    TextView tvGoodUnread;
    TextView tvNoResult;
    RadioButton rbSystemMessage;
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recyclerView;
    SystemMessageAdapter systemMessageAdapter;
    FriendMessageAdapter friendMessageAdapter;
    /**
     * Stay null until the first successful response. The adapters start with them and later get
     * the new lists through updateData.
     */
    List<SystemMessageBean> systemList;
    List<FriendMessageBean> friendList;
    /**
     * 1-based page of the current tab's list that was loaded last.
     */
    int currentPage = 1;

    /**
     * Storing type in the arguments bundle keeps it when the system recreates the fragment.
     */
    public static MessageFragment newInstance(int type) {
        MessageFragment fragment = new MessageFragment();
        Bundle bd = new Bundle();
        bd.putInt("type", type);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        rootView.findViewById(R.id.tv_message_title).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.fl_comment_message).setOnClickListener(this);
        rootView.findViewById(R.id.fl_good_message).setOnClickListener(this);
        tvCommentUnread = rootView.findViewById(R.id.tv_comment_unread);
        tvGoodUnread = rootView.findViewById(R.id.tv_good_unread);
        tvNoResult = rootView.findViewById(R.id.tv_no_result);
        rbSystemMessage = rootView.findViewById(R.id.rb_system_message);

        swipeToLoadLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView = rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The system adapter gets no click callback from here.
        systemMessageAdapter = new SystemMessageAdapter(getContext(), systemList, null);
        friendMessageAdapter = new FriendMessageAdapter(getContext(), friendList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object data) {
                // The callback's data is cast to FriendMessageBean, so the adapter has to pass the
                // tapped row's bean.
                FriendMessageBean friendMessageBean = (FriendMessageBean) data;
                ChatActivity.jump(getContext(), friendMessageBean.getUserId(), friendMessageBean.getUserName());
            }
        });
        recyclerView.setAdapter(systemMessageAdapter);

        ((RadioGroup) rootView.findViewById(R.id.rg_message_tabs)).setOnCheckedChangeListener((group, checkedId) -> {
            // A tab switch swaps the adapter and reloads page 1 of the new tab, so paging starts
            // over for it.
            recyclerView.setAdapter(checkedId == R.id.rb_system_message ? systemMessageAdapter : friendMessageAdapter);
            onRefresh();
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a login nothing is requested, and the badges and list keep what they showed
        // before.
        if (CurrentUser.checkLogin()) {
            unreadNum();
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_comment_message) {
            startActivity(new Intent(getContext(), CommentMessageActivity.class));
        } else if (v.getId() == R.id.fl_good_message) {
            startActivity(new Intent(getContext(), GoodMessageActivity.class));
        }
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // For example, after page 2 of the current tab has loaded, load-more asks for page 3.
        loadPage(currentPage + 1);
    }

    private void loadPage(int pageNo) {
        // The tab is read when the request is sent. A response can arrive after a tab switch,
        // which is why the success handlers check the tab again.
        if (rbSystemMessage.isChecked()) {
            systemMessageList(pageNo);
        } else {
            privateMessageUsers(pageNo);
        }
    }

    private void stopLoading() {
        // Both indicators are cleared because either a refresh or a load-more may have started the
        // request.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Only shows the empty text when the list answered is still the one on screen.
     */
    private void showNoResult(boolean systemTab, List<?> list) {
        // For example, a system response arriving after a switch to private messages leaves
        // tvNoResult as the private tab last set it.
        if (systemTab == rbSystemMessage.isChecked()) {
            tvNoResult.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showBadge(TextView badge, int num) {
        // A count of zero or below hides the badge instead of showing a number.
        if (num > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(num));
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    private void unreadNum() {
        RetrofitFactoryUtill.getInstance(MessageApiService.class)
                .unreadNum()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UnreadMessageBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UnreadMessageBean unreadMessageBean) {
                        // A null body leaves all badges and the tab text unchanged.
                        if (unreadMessageBean == null) {
                            return;
                        }
                        showBadge(tvCommentUnread, unreadMessageBean.getComment());
                        showBadge(tvGoodUnread, unreadMessageBean.getPraise());
                        // For example, 3 unread notices give the tab text "系统通知(3)".
                        rbSystemMessage.setText(unreadMessageBean.getSystem() > 0
                                ? "系统通知(" + unreadMessageBean.getSystem() + ")" : "系统通知");
                    }
                });
    }

    /**
     * Page 1 replaces the list, later pages are appended.
     */
    private void systemMessageList(final int pageNo) {
        RetrofitFactoryUtill.getInstance(MessageApiService.class)
                .systemMessageList(SYSTEM_MESSAGE_TYPE, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<SystemMessageBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<SystemMessageBean> list) {
                        // Page 1 starts a new list and drops earlier pages. The null check covers
                        // a later page arriving before any first page.
                        if (pageNo == 1 || systemList == null) {
                            systemList = new ArrayList<>();
                        }
                        // A null page adds nothing, but the adapter is still updated and loading
                        // still stops.
                        if (list != null) {
                            systemList.addAll(list);
                        }
                        // currentPage is shared by both tabs, so only the tab on screen updates
                        // it. A late response for the other tab still updates that tab's list but
                        // leaves the visible tab's paging alone.
                        if (rbSystemMessage.isChecked()) {
                            currentPage = pageNo;
                        }
                        systemMessageAdapter.updateData(systemList);
                        showNoResult(true, systemList);
                        stopLoading();
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // The list and currentPage stay as they were, so the next load-more asks
                        // for the same page again. Stopping the indicators keeps the layout from
                        // staying in its loading state.
                        super.onHandleError(msg);
                        stopLoading();
                    }
                });
    }

    private void privateMessageUsers(final int pageNo) {
        RetrofitFactoryUtill.getInstance(MessageApiService.class)
                .privateMessageUsers(pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<FriendMessageBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<FriendMessageBean> list) {
                        // Mirrors systemMessageList for the private conversations: page 1 replaces
                        // the list and later pages are appended.
                        if (pageNo == 1 || friendList == null) {
                            friendList = new ArrayList<>();
                        }
                        if (list != null) {
                            friendList.addAll(list);
                        }
                        // Only updated while the private tab is on screen, for the same reason as
                        // in systemMessageList.
                        if (!rbSystemMessage.isChecked()) {
                            currentPage = pageNo;
                        }
                        friendMessageAdapter.updateData(friendList);
                        showNoResult(false, friendList);
                        stopLoading();
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        super.onHandleError(msg);
                        // On failure the list and page stay unchanged, and only the indicators
                        // stop.
                        stopLoading();
                    }
                });
    }
}
