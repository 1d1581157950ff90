/*
 * Shows one user's posts as a paged list with pull-to-refresh and load-more, and handles taps on
 * each post's cover, comment, share, like and avatar. onRefresh and onLoadMore both call
 * getDynamicList, which asks MyApiService for one page and then either replaces or extends
 * dataList before handing it to the adapter. The view and both dialogs are built once in initView
 * and reused on later onCreateView calls. Both list and like requests check the login first; when
 * logged out, only the not-logged-in dialog appears.
 */
package hk.taldazo.zheducation.module.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;
import cc.anr.uiassistant.utils.LayoutUtil;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.module.my.adapter.DynamicListAdapter;
import hk.taldazo.zheducation.module.smallvideo.dialog.CommentDialog;
import hk.taldazo.zheducation.module.smallvideo.dialog.ShareDialog;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * 动态
     */

    static final String ARG_USER_ID = "videoParam1";
    /**
     * Sent as the page size with every list request.
     */
    final int PAGE_SIZE = 100;
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recyclerView;
    DynamicListAdapter dynamicListAdapter;
    /**
     * Posts shown, in response order across loaded pages. It is null until the first page arrives,
     * and each page 1 replaces it with the response list itself.
     */
    List<VideoBean> dataList;
    /**
     * Set from the arguments in onCreate. It stays null when the fragment has no arguments, and
     * getDynamicList then passes null.
     */
    private Integer userId;
    /**
     * Pages start at 1. onRefresh resets it to 1, and onLoadMore raises it before it sends the
     * request; a failed later page lowers it again.
     */
    private int currentPage = 1;

    View rootView; // 根视图

    /**
     * Host callback told after a post is deleted through the share dialog; it may be null.
     */
    RefreshStatistics refreshStatistics;

    public void setRefreshStatistics(RefreshStatistics refreshStatistics) {
        this.refreshStatistics = refreshStatistics;
    }

    /**
     * Lets the host refresh its own counts when this list loses a post.
     */
    public interface RefreshStatistics {
        void refresh();
    }

    ShareDialog shareDialog;
    CommentDialog commentDialog;

    public DynamicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param userId Id of the user whose posts are shown.
     * @return A new instance of fragment DynamicFragment.
     */
    public static DynamicFragment newInstance(Integer userId, RefreshStatistics refreshStatistics) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        // putInt unboxes userId, so a null userId throws NullPointerException here.
        args.putInt(ARG_USER_ID, userId);
        fragment.setArguments(args);
        // The callback lives only on this instance and not in the arguments, so a fragment the
        // framework recreates through the empty constructor has none; deleteSucceed therefore
        // checks it for null.
        fragment.setRefreshStatistics(refreshStatistics);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt yields an int, so userId is never null once arguments exist.
            userId = getArguments().getInt(ARG_USER_ID);
        }
    }

    /**
     * The layout is inflated and initView runs only while rootView is null, so later calls return
     * the same view with its list and listeners intact.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamic, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // When logged in, page 1 is requested on each resume, so the list reloads whenever the
        // fragment comes back. On first display, initView has also just requested page 1.
        if (CurrentUser.checkLogin()) {
            onRefresh();
        }
        super.onResume();
    }

    public void initView() {
        // Both dialogs are created once here and reused for every post.
        shareDialog = new ShareDialog();
        commentDialog = new CommentDialog();

        swipeToLoadLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // dataList is still null at this point; rows reach the adapter through updateData when a
        // page arrives. The callback receives the tapped view, its position and its VideoBean, and
        // branches on the view id.
        dynamicListAdapter = new DynamicListAdapter(getContext(), dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, int position, Object object) {
                VideoBean dynamic = (VideoBean) object;

                if (dynamic == null) return;

                if (view.getId() == R.id.iv_cover) {
                    // The player gets the whole loaded list and the tapped position, not just this
                    // post.
                    VideosPlayActivity.jump(getContext(), dataList, position);
                } else if (view.getId() == R.id.tv_comment) {
                    commentDialog.show(getFragmentManager(), "", dynamic, null);
                } else if (view.getId() == R.id.tv_share) {
                    // The listener passed here handles a delete made from the share dialog.
                    shareDialog.show(getFragmentManager(), "", dynamic, position, null, new ShareDialog.DeleteListener() {
                        @Override
                        public void deleteSucceed(int position) {
                            if (refreshStatistics != null) {
                                refreshStatistics.refresh();
                            }
                            // After a delete, the host's statistics are refreshed and page 1
                            // replaces the list, with currentPage back at 1.
                            onRefresh();
                        }
                    });
                } else if (view.getId() == R.id.tv_good) { //赞
                    // Logged out, only the not-logged-in dialog shows and the like stays as it is.
                    if (!CurrentUser.checkLogin()) {
                        commonDialog.showNotLoginDialog();
                        return;
                    }
                    // The tapped view is the like counter itself, so it is updated in place
                    // without rebinding the row.
                    TextView tvGood = (TextView) view;
                    // isPraise 0 means not liked. The request goes out and the post, count and
                    // icon change at once without waiting for the reply. For example, a count of 5
                    // becomes 6 and the red icon shows.
                    if (dynamic.getIsPraise() == 0) { //没赞，添加赞
                        praise(dynamic.getId(), "1");
                        dynamic.setIsPraise(1);
                        dynamic.setTotalPraise(dynamic.getTotalPraise() + 1);
                        tvGood.setText(String.valueOf(dynamic.getTotalPraise()));

                        Drawable drawable = getResources().getDrawable(R.mipmap.small_good_red_icon);
                        // setCompoundDrawables uses the drawable's own bounds, so they are set to
                        // 13 dp square first; without them the icon would draw at zero size.
                        drawable.setBounds(0, 0, LayoutUtil.dip2px(getContext(), 13), LayoutUtil.dip2px(getContext(), 13));
                        tvGood.setCompoundDrawables(drawable, null, null, null);

                    } else { //已经赞过，取消赞
                        // Unliking sends "2" and reverses the change: a count of 6 goes back to 5,
                        // with the plain icon.
                        praise(dynamic.getId(), "2");
                        dynamic.setIsPraise(0);
                        dynamic.setTotalPraise(dynamic.getTotalPraise() - 1);
                        tvGood.setText(String.valueOf(dynamic.getTotalPraise()));

                        Drawable drawable = getResources().getDrawable(R.mipmap.smail_good);
                        drawable.setBounds(0, 0, LayoutUtil.dip2px(getContext(), 13), LayoutUtil.dip2px(getContext(), 13));
                        tvGood.setCompoundDrawables(drawable, null, null, null);
                    }
                } else if (view.getId() == R.id.img_head_portrait_camera) { //用户头像
                    UserHomeActivity.jump(getContext(), dynamic.getUserId());
                }
            }
        });
        recyclerView.setAdapter(dynamicListAdapter);
        // First load fills the list with page 1; currentPage is already 1 here.
        getDynamicList(userId, 1);
    }

    /**
     * Pull-up at the list end: with pages 1 and 2 loaded, currentPage goes to 3, and page 3 is
     * appended on success.
     */
    @Override
    public void onLoadMore() {
        currentPage = currentPage + 1;
        getDynamicList(userId, currentPage);
    }

    /**
     * Pull-down: page 1 is requested and, on success, replaces every loaded page.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        getDynamicList(userId, currentPage);
    }

    /**
     * 点赞或取消赞
     *
     * @param id
     * @param praise
     */

    private void praise(String id, String praise) {

        // Sends "1" to like and "2" to unlike the post with this id. The reply is ignored, and
        // nothing in this code undoes the local change if the request fails.
        if (!CurrentUser.checkLogin()) {
            commonDialog.showNotLoginDialog();
        } else {
            RetrofitFactoryUtill.getInstance(VideoApiService.class)
                    .praise(id, praise)
                    .compose(RxSchedulers.<String>compose())
                    .subscribe(new BaseObserver<String>(getContext()) {
                        @Override
                        protected void onHandleSuccess(String data) {
                        }
                    });

        }
    }


    /**
     * 我的个人中心——个人的动态
     *
     * @param userId
     * @param pageNo
     */

    private void getDynamicList(Integer userId, final Integer pageNo) {
        // Logged out, only the dialog shows and no page is requested.
        if (!CurrentUser.checkLogin()) {
            commonDialog.showNotLoginDialog();
        } else {
            // A userId of 0 or less is sent as null, so 0 goes out as null while 12 goes out as
            // 12.
            if (userId != null && userId.intValue() <= 0) {
                userId = null; //userId不大于0时不传
            }
            // pageNo is final, so both callbacks see the page this request asked for, even if
            // currentPage changes meanwhile.
            RetrofitFactoryUtill.getInstance(MyApiService.class)
                    .getDynamicList(userId, pageNo, PAGE_SIZE)
                    .compose(RxSchedulers.<List<VideoBean>>compose())
                    .subscribe(new BaseObserver<List<VideoBean>>(getContext()) {
                        @Override
                        protected void onHandleSuccess(List<VideoBean> data) {
                            // Page 1 replaces the list with the response list itself. Later pages
                            // append to it, and a list is created first if none exists. A later
                            // page with no list adds nothing.
                            if (pageNo == 1) {
                                dataList = data;
                            } else {
                                if (dataList == null) {
                                    dataList = new ArrayList<VideoBean>();
                                }
                                if (data != null) {
                                    dataList.addAll(data);
                                }
                            }
                            // Both spinners are stopped, whichever of them started this request.
                            dynamicListAdapter.updateData(dataList);
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                        }

                        @Override
                        protected void onHandleError(String errorMessage) {
                            // On failure the shown list is kept, and a failed later page is asked
                            // for again by the next load more.
                            if (pageNo > 1) {
                                currentPage = pageNo - 1;
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                        }

                    });
        }
    }
}
