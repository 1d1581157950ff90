/*
 * Shows the logged-in user's video feed in an embedded player. The feed is reloaded from page 1
 * when the tab becomes visible, and is also loaded when the view is created with no data. Each
 * response rebuilds a VideosPlayFragment child over the whole list. The visibility set through
 * changeVisible is stored in isVisible and forwarded to the player, which pauses or replays.
 */
package hk.taldazo.zheducation.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayFragment;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

public class IndexAttentionTapFragment extends IndexTabBaseFragment implements View.OnClickListener {
    View rootView;
    List<VideoBean> videoList;
    VideosPlayFragment videosPlayFragment;
    /**
     * The last value from changeVisible. It is handed to every newly built player, so a player
     * created while the tab is hidden starts in the hidden state.
     */
    boolean isVisible=false;


    public static IndexAttentionTapFragment newInstance() {
        return new IndexAttentionTapFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the tab becomes visible the feed is fetched again from page 1; hiding it
        // fetches nothing.
        if (isVisibleToUser) {
            refreshDate();
        }

        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused by later onCreateView calls.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_index_attention, container, false);
        // With no data a fetch starts; otherwise the player is rebuilt at once from the kept list.
        if (videoList == null || videoList.size() == 0) {
            getVideoList(1);
        } else {
            showVideoFragment();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshDate() {
        getVideoList(1);
    }

    @Override
    public void changeVisible(boolean isVisible) {
        this.isVisible=isVisible;
        // Before any player exists these calls do nothing, but isVisible is still stored for the
        // player built later.
        if(videosPlayFragment!=null) {
            videosPlayFragment.changeVisible(isVisible);
        }
        if (!isVisible) {
            if(videosPlayFragment!=null) {
                videosPlayFragment.videoPause();
            }
        } else {
            if(videosPlayFragment!=null) {
                videosPlayFragment.videoReplay();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }


    private void showVideoFragment() {
        // The player is this tab's own child; a tab not added now rebuilds it in onCreateView.
        FragmentManager fragmentManager = isAdded() ? this.getChildFragmentManager() : null;
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (videosPlayFragment != null) {
                videosPlayFragment = null;
            }
            // A new player is created each time, starting at index 0 of the full list.
            videosPlayFragment = VideosPlayFragment.newInstance("IndexAttentionTapFragment",videoList, 0);

            fragmentTransaction.replace(R.id.fl_attention_videos_frame, videosPlayFragment);

            // State loss is allowed because this can run from a network answer after the activity
            // has saved its state.
            fragmentTransaction.commitAllowingStateLoss();
            videosPlayFragment.changeVisible(isVisible);
        }
    }

    /**
     * 获取列表数据
     */
    private void getVideoList(Integer pageNo) {
        // Without a context or a login nothing is requested, and the tab keeps whatever it already
        // shows.
        if (getContext() != null && CurrentUser.checkLogin()) {

            // Page size 100 is requested, and only page 1 is ever asked for from this class.
            RetrofitFactoryUtill.getInstance(VideoApiService.class).recommend(2, pageNo, 100)
                    .compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<List<VideoBean>>(getContext()) {
                        @Override
                        protected void onHandleSuccess(List<VideoBean> listBeans) {
                            // Page 1 empties the kept list in place before adding the new batch.
                            if (pageNo == 1) {
                                if (videoList != null) {
                                    videoList.clear();
                                }
                            }
                            if (videoList == null) {
                                videoList = new ArrayList<>();
                            }
                            if (listBeans != null && listBeans.size() > 0) {
                                videoList.addAll(listBeans);
                                // The id of the first video in the new batch is stored through
                                // CurrentUser.
                                if (CurrentUser.checkLogin()) {
                                    String firstVideoId = listBeans.get(0).getId();
                                    CurrentUser.setFirstVideoId(getContext(), firstVideoId);
                                }
                            }
                            // The player is rebuilt even when the batch is empty, over whatever
                            // videoList then holds.
                            showVideoFragment();
                        }
                    });
        }
    }

    @Override
    public void stopPlay() {
        if (videosPlayFragment != null) {
            videosPlayFragment.videoPause();
        }
    }
}
