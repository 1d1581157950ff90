/*
 * Shows a user's videos, either their works (type 1) or their liked videos (type 2), in a list
 * with pull-to-refresh and load-more. Each request fetches one page, and page 1 replaces dataList
 * while later pages append to it. Each result is then pushed to the adapter, and both loading
 * indicators are stopped. For the current user's own works, a head entry summarising locally saved
 * videos is placed at index 0. Tapping a row opens the player with the whole current list and the
 * tapped position. Every load requires a logged-in user.
 */
package hk.taldazo.zheducation.module.smallvideo;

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
import hk.taldazo.zheducation.module.smallvideo.adapter.SimpleVideoRecyclerAdapter;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleVideoRecyclerFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener {
    View rootView;
    static final String ARG_USER_ID = "videoParam1";
    static final String ARG_TYPE = "videoParam2";
    /**
     * These stay null unless arguments were set, and later comparisons such as type == 1 unbox
     * them, so the fragment depends on being created through newInstance.
     */
    private Integer userId;
    private Integer type;
    RecyclerView recyclerView;
    SwipeToLoadLayout swipeToLoadLayout;
    SimpleVideoRecyclerAdapter videoRecyclerAdapter;
    List<VideoBean> dataList;
    VideoBean headVideo;

    /**
     * Each request asks the server for up to 300 videos.
     */
    final int PAGE_SIZE = 300;

    /**
     * The page number is 1-based; onLoadMore increments it and onRefresh resets it to 1.
     */
    private int currentPage = 1;

    public SimpleVideoRecyclerFragment() {

    }

    /**
     * putInt unboxes both arguments, so neither may be null.
     */
    public static SimpleVideoRecyclerFragment newInstance(Integer userId,Integer type) {
        SimpleVideoRecyclerFragment fragment = new SimpleVideoRecyclerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt(ARG_USER_ID);
            type = getArguments().getInt(ARG_TYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is created again the same view is reused
        // and initView, including its first load, is not run again.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_simple_video_recycler,container,false);
            initView();
        }
        return rootView;
    }

    public void initView() {
        swipeToLoadLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // dataList may still be null here, and updateData supplies the real list later. The click
        // handler reads the field when the click happens, so the player gets the current list,
        // head entry included, and the position indexes into that list.
        videoRecyclerAdapter = new SimpleVideoRecyclerAdapter(getContext(), type, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, int position, Object obj) {
                if(obj!=null){
                    VideosPlayActivity.jump(getContext(),dataList,position);
                }
            }
        });
        recyclerView.setAdapter(videoRecyclerAdapter);
        // Any type value other than 1 or 2 loads nothing.
        if (type ==1){
            getWorks(userId,1);
        }else if(type==2){
            getLikeVideos(userId,1);
        }
    }

    public void addHeadVideo(){
        // The saved list is read under a key built from the logged-in user's id.
        List<VideoBean> videoListBean = ZHESharedPreferencesUtils.getVideoListBean(getContext(), "local_video_" + CurrentUser.getUserInfo().getUserId());
        if(videoListBean!=null&&videoListBean.size()>0){
            // The head entry takes its logo from the first saved video, is marked with file type
            // -1, and carries the number of saved videos as text; for example, three saved videos
            // give content "3".
            headVideo  = new VideoBean();
            headVideo.setLogo( videoListBean.get(0).getLogo());
            headVideo.setFileType(-1);
            headVideo.setContent(videoListBean.size()+"");
            // If page 1 came back null, the list ends up holding only the head entry.
            if(dataList==null){
                dataList = new ArrayList<>();
                dataList.add(headVideo);
            }else{
                // Insertion is skipped when the list already holds an entry that VideoBean.equals
                // treats as equal.
                if(!dataList.contains(headVideo)){
                    dataList.add(0,headVideo);
                }
            }
        }

    }

    @Override
    public void onResume() {
        // Page 1 is reloaded every time the fragment resumes with a logged-in user, for example
        // when the user returns from the player.
        if (CurrentUser.checkLogin())onRefresh();
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request. getWorks lowers it again when the page
        // comes back empty, so the next load-more asks for that same page.
        currentPage++;
        if(type==1){
            getWorks(userId,currentPage);
        }else if(type==2){
            getLikeVideos(userId,currentPage);
        }
    }

    @Override
    public void onRefresh() {
        currentPage=1;
        if(type==1){
            getWorks(userId,currentPage);
        }else if(type==2){
            getLikeVideos(userId,currentPage);
        }
    }


    private void getWorks(Integer userId,Integer pageNo){
        // Without a login, a dialog is shown and no request is made.
        if(!CurrentUser.checkLogin()){
            commonDialog.showNotLoginDialog();
            return;
        }
        // a non-positive id means the current user's own works
        Integer queryUserId = userId>0?userId:null;
        RetrofitFactoryUtill.getInstance(MyApiService.class).getWorks(queryUserId,pageNo,PAGE_SIZE).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<VideoBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<VideoBean> videos) {
                if(pageNo==1){
                    SimpleVideoRecyclerFragment.this.dataList = videos;
                }else{
                    // An empty later page rolls the counter back; for example, if a load-more
                    // raises it from 2 to 3 and page 3 is empty, it returns to 2.
                    if(videos==null||videos.size()==0){
                        currentPage--;
                    }
                    // A list is created here in case page 1 came back null.
                    if(SimpleVideoRecyclerFragment.this.dataList==null) SimpleVideoRecyclerFragment.this.dataList = new ArrayList<>();
                    if(videos!=null) SimpleVideoRecyclerFragment.this.dataList.addAll(videos);
                }
                // The head entry is only added for the current user's own works, with page 1, which
                // replaces the list; later pages keep it. It is added after the list is built so it
                // lands at index 0.
                if(userId<=0&&pageNo==1) {
                    addHeadVideo();
                }
                // Both indicators are stopped, whichever gesture started the load.
                videoRecyclerAdapter.updateData(SimpleVideoRecyclerFragment.this.dataList);
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            protected void onHandleError(String error) {
                // On error dataList is left as it was, and only the indicators are stopped.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }


    private void getLikeVideos(Integer userId,Integer pageNo){
        if(!CurrentUser.checkLogin()){
            commonDialog.showNotLoginDialog();
            return;
        }
        // The same rule as for works applies: a non-positive id is sent as null.
        Integer queryUserId = userId<=0?null:userId;
        RetrofitFactoryUtill.getInstance(MyApiService.class).getLikeVideos(queryUserId,pageNo,PAGE_SIZE).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<VideoBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<VideoBean> videos) {
                // Liked videos never get the head entry; page 1 simply replaces the list.
                if(pageNo==1){
                    SimpleVideoRecyclerFragment.this.dataList = videos;
                }else{
                    if(SimpleVideoRecyclerFragment.this.dataList==null) SimpleVideoRecyclerFragment.this.dataList = new ArrayList<>();
                    if(videos!=null) SimpleVideoRecyclerFragment.this.dataList.addAll(videos);
                }
                videoRecyclerAdapter.updateData(SimpleVideoRecyclerFragment.this.dataList);
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            protected void onHandleError(String error) {
                // BaseObserver's own error handling runs before the indicators are stopped.
                super.onHandleError(error);
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

}
