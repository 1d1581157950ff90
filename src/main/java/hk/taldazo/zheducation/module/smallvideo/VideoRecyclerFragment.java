/*
 * Shows a pull-to-refresh, load-more list of short videos fetched page by page from
 * VideoApiService, in one of two modes chosen by the factory method. The city mode queries by city
 * id plus the current user's longitude and latitude. The school mode queries by group type, group
 * id and reclassify value. onCreate reads the arguments, onCreateView inflates the view and
 * requests the first page, and the SwipeToLoadLayout callbacks then move currentPage. Each
 * response replaces (page 1) or extends the shared dataList, which goes to VideoRecyclerAdapter
 * and, on a row click, to VideosPlayActivity.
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
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.module.smallvideo.adapter.VideoRecyclerAdapter;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements both swipe callbacks itself; initView registers this instance as the refresh and
 * load-more listener.
 */
public class VideoRecyclerFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener{
    // the fragment initialization parameters
    static final String ARG_CITY_ID_OR_GROUP_TYPE = "videoParam1";
    static final String ARG_GROUP_ID = "videoParam2";
    static final String ARG_RECLASSIFY = "videoParam3";
    /**
     * The key for the mode: its value is "city" or "school", and every mode check compares it with
     * these literals, so any other value makes the fragment request nothing.
     */
    static final String FRAGMENT_TYPE = "fragmentType";
    private String fragmentType,cityId,groupType,groupId,reclassify;
    /**
     * The list currently shown by the adapter. It is null until the first response and is replaced
     * by the response list itself when page 1 arrives, so code must read this field rather than
     * keep an earlier reference.
     */
    List<VideoBean> dataList ;
    VideoRecyclerAdapter videoRecyclerAdapter ;
    View rootView ;
    SwipeToLoadLayout swipeToLoadLayout ;
    RecyclerView recyclerView ;
    /**
     * Items asked for per request; the end marker is added only when a page comes back empty or
     * null, not when it is shorter than this.
     */
    final int PAGE_SIZE= 100;
    /**
     * 1-based page number of the latest request: onLoadMore increments it before requesting, and
     * onRefresh resets it to 1.
     */
    private int currentPage=1;

    public VideoRecyclerFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a city-mode fragment; only the city id is stored, and the coordinates are read from
     * CurrentUser at each request.
     */
    public static VideoRecyclerFragment newCityInstance(String cityId) {
        VideoRecyclerFragment fragment = new VideoRecyclerFragment();
        Bundle args = new Bundle();
        args.putString(FRAGMENT_TYPE, "city");
        // ARG_CITY_ID_OR_GROUP_TYPE holds the city id here but the group type in school mode, so
        // its meaning depends on FRAGMENT_TYPE.
        args.putString(ARG_CITY_ID_OR_GROUP_TYPE, cityId);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds a school-mode fragment, storing the group type under the shared key and the group id
     * and reclassify value under their own keys.
     */
    public static VideoRecyclerFragment newSchoolInstance(String groupType,String groupId,String reclassify) {
        VideoRecyclerFragment fragment = new VideoRecyclerFragment();
        Bundle args = new Bundle();
        args.putString(FRAGMENT_TYPE, "school");
        args.putString(ARG_CITY_ID_OR_GROUP_TYPE, groupType);
        args.putString(ARG_GROUP_ID, groupId);
        args.putString(ARG_RECLASSIFY, reclassify);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentType = getArguments().getString(FRAGMENT_TYPE);
            // Reads only the keys written by the matching factory method; the fields of the other
            // mode stay null.
            if(fragmentType.equals("city")){
                cityId = getArguments().getString(ARG_CITY_ID_OR_GROUP_TYPE);
            }
            else if(fragmentType.equals("school")){
                groupType = getArguments().getString(ARG_CITY_ID_OR_GROUP_TYPE);
                groupId = getArguments().getString(ARG_GROUP_ID);
                reclassify = getArguments().getString(ARG_RECLASSIFY);
                // In school mode a logged-in user's last school video time is set to the formatted
                // current date each time the fragment is created.
                if(CurrentUser.checkLogin()) {
                    CurrentUser.setLastSchoolVideoTime(getContext(), StringUtil.formatDate(new Date()));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView and its first request run
        // once per fragment instance.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_video_recycler, container, false);
            initView();
        }
        return rootView ;
    }
    public void initView(){
        swipeToLoadLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // dataList is still null here. The callback reads the field when a row is clicked, so it
        // passes the list current at that moment, and only for a non-null clicked object.
        videoRecyclerAdapter = new VideoRecyclerAdapter(getContext(),fragmentType,dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, int position, Object obj) {
                if(obj!=null){
                    VideosPlayActivity.jump(getContext(),dataList, position);
                }
            }
        });
        recyclerView.setAdapter(videoRecyclerAdapter);
        // The first request asks for currentPage, which is 1 on a fresh instance, so its result
        // replaces the list.
        if(fragmentType.equals("city")){
            getCityVideos(cityId, CurrentUser.getLongitude(), CurrentUser.getLatitude(), currentPage);
        }
        else if(fragmentType.equals("school")){
            getMySchoolVideos(groupType,groupId,currentPage,reclassify);
        }
    }
    @Override
    public void onLoadMore() {
        // Advances the page before requesting, so the response is appended to dataList.
        currentPage++ ;
        if(fragmentType.equals("city")){
            getCityVideos(cityId, CurrentUser.getLongitude(), CurrentUser.getLatitude(), currentPage);
        }
        else if(fragmentType.equals("school")){
            getMySchoolVideos(groupType,groupId,currentPage,reclassify);
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes a non-null response replace the whole list, including any end
        // marker.
        currentPage = 1 ;
        if(fragmentType.equals("city")){
            getCityVideos(cityId, CurrentUser.getLongitude(), CurrentUser.getLatitude(), currentPage);
        }
        else if(fragmentType.equals("school")){
            getMySchoolVideos(groupType,groupId,currentPage,reclassify);
        }
    }

    /**
     * Fetches one school page. pageNo is final so the observer can tell a first page from a later
     * one when merging.
     */
    private void getMySchoolVideos(String groupType,String groupId,final Integer pageNo,String reclassify) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class).mySchoolVideo(
                groupType, groupId, pageNo, PAGE_SIZE,reclassify)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<VideoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<VideoBean> videos) {
                        if(dataList==null){
                            dataList=new ArrayList<>();
                        }
                        // Page 1 replaces the list with the returned one and later pages append. A
                        // null response leaves the current list as it is.
                        if(pageNo.intValue()==1&&videos!=null){
                            dataList = videos;
                        }
                        else if(videos!=null) {
                            dataList.addAll(videos);
                        }
                        // an item with id "-1" marks the end of the list
                        if((videos==null||videos.size()==0)&&(dataList.size()<=0||!dataList.get(dataList.size()-1).getId().equals("-1"))){
                            // Added only for an empty or null page and only when the last item is
                            // not already a marker, so repeated empty load-mores leave a single
                            // marker. Example: [a, b] plus an empty page 3 gives [a, b, marker];
                            // an empty page 4 then changes nothing.
                            VideoBean endMarker = new VideoBean();
                            endMarker.setId("-1");
                            dataList.add(endMarker);
                        }
                        // Stops both spinners because either a refresh or a load-more may have
                        // started this request.
                        videoRecyclerAdapter.updateData(dataList);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onHandleError(String errorMsg) {
                        // A failed request still ends the list with one marker, creating the list
                        // if nothing has loaded yet. The adapter is updated only when a marker was
                        // added.
                        if(dataList==null){
                            dataList=new ArrayList<>();
                        }
                        if(dataList.size()<=0||!dataList.get(dataList.size()-1).getId().equals("-1")){
                            VideoBean endMarker = new VideoBean();
                            endMarker.setId("-1");
                            dataList.add(endMarker);
                            videoRecyclerAdapter.updateData(dataList);
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Same page merge and end-marker handling as getMySchoolVideos, but sends the user's longitude
     * and latitude and no reclassify value.
     */
    private void getCityVideos(String cityId,String longitude,String latitude,final Integer pageNo) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class).cityVideo(
                cityId, longitude,latitude, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<VideoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<VideoBean> videos) {
                        if(dataList==null){
                            dataList=new ArrayList<>();
                        }
                        if(pageNo.intValue()==1&&videos!=null){
                            dataList = videos;
                        }
                        else if(videos!=null) {
                            dataList.addAll(videos);
                        }
                        if((videos==null||videos.size()==0)&&(dataList.size()<=0||!dataList.get(dataList.size()-1).getId().equals("-1"))){
                            VideoBean endMarker = new VideoBean();
                            endMarker.setId("-1");
                            dataList.add(endMarker);
                        }
                        videoRecyclerAdapter.updateData(dataList);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                    @Override
                    protected void onHandleError(String errorMsg) {
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }
}
