/*
 * Lists the classes the logged-in user has joined, 20 at a time from ClassApiService, with
 * pull-to-refresh and load-more. It also offers buttons to search for a class to join or to create
 * one. The root view is inflated once and kept, so initView and its first load run only the first
 * time the view is created. Each resume by a logged-in user reloads page 1, and so does a return
 * from the create screen with result code 200. When nobody is logged in, a load shows the
 * not-logged-in dialog and sends no request.
 */
package hk.taldazo.zheducation.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.module.my.adapter.ClassListAdapter;
import hk.taldazo.zheducation.module.myclass.CreateClassActivity;
import hk.taldazo.zheducation.module.myclass.SearchClassActivity;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.dot.myclass.ClassBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassListFragment extends BaseFragment implements
        OnRefreshListener,
        OnLoadMoreListener,
        View.OnClickListener {

    final int PAGE_SIZE = 20;
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recyclerView;
    View rootView;
    ClassListAdapter classListAdapter;
    List<ClassBean> dataList;
    /**
     * One-based number of the last page requested. It is reset by onRefresh, raised by onLoadMore
     * and lowered again when a later page fails.
     */
    private int currentPage = 1;

    public static ClassListFragment newInstance() {
        return new ClassListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached rootView keeps the adapter and listeners across view recreation
        // instead of building them again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_class, container, false);
            initView();
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        // Refreshes only when a user is logged in, so resuming while logged out does not raise the
        // not-logged-in dialog.
        if (CurrentUser.checkLogin()) {
            onRefresh();
        }
        super.onResume();
    }

    public void initView() {
        swipeToLoadLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // The click callback treats the item as a VideoBean and opens the player with it; a null
        // item is ignored.
        classListAdapter = new ClassListAdapter(getContext(), dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object item) {
                VideoBean videoBean = (VideoBean) item;
                if (videoBean != null) {
                    VideosPlayActivity.jump(getContext(), videoBean);
                }
            }
        });
        recyclerView.setAdapter(classListAdapter);
        rootView.findViewById(R.id.tv_create_class).setOnClickListener(this);
        rootView.findViewById(R.id.tv_join_class).setOnClickListener(this);

        // The first load runs here, when the view is first created.
        myJoinClassList(currentPage);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request, and the error handler undoes it if that
        // page fails.
        currentPage++;
        myJoinClassList(currentPage);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        myJoinClassList(currentPage);
    }

    private void myJoinClassList(Integer pageNo) {
        // With no login, the dialog is shown and no request is sent.
        if (!CurrentUser.checkLogin()) {
            commonDialog.showNotLoginDialog();
            return;
        }
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .myJoinClassList(pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<ClassBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<ClassBean> classList) {
                        // Page 1 replaces the list; later pages are appended, creating the list if
                        // needed. A later page with no list adds nothing.
                        if (pageNo == 1) {
                            dataList = classList;
                        } else {
                            if (dataList == null) {
                                dataList = new ArrayList<>();
                            }
                            if (classList != null) {
                                dataList.addAll(classList);
                            }
                        }
                        classListAdapter.updateData(dataList);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onHandleError(String message) {
                        // Spinners are stopped on error too, otherwise the pull gesture stays
                        // stuck. A failed later page is asked for again by the next load more.
                        if (pageNo > 1) {
                            // For example, if load-more asked for page 4 and it failed,
                            // currentPage goes back to 3.
                            currentPage = pageNo - 1;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_join_class) {
            //加入班级
            Intent intent = new Intent(getContext(), SearchClassActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.tv_create_class) {
            // Users of type 0 or 3 get a toast and cannot open the create screen. Other types
            // start it with request code 103.
            if (CurrentUser.getUserInfo().getType() == 0 || CurrentUser.getUserInfo().getType() == 3) {
                ToastUtil.show("您无法创建班级!");
                return;
            }
            //创建班级
            startActivityForResult(new Intent(getContext(), CreateClassActivity.class), 103);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 103 together with result code 200 reloads the list; any other result
        // leaves it unchanged.
        if (requestCode == 103 && resultCode == 200) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
