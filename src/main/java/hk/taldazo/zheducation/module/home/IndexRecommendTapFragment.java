/*
 * Shows recommended short videos on a home tab by fetching one list from the video API and handing
 * it to an embedded VideosPlayFragment. onCreateView either starts the fetch or, when a list is
 * already held, rebuilds the player. The fetch callback fills videoList and then builds the
 * player. changeVisible and stopPlay pass tab visibility on to the player, so it pauses when the
 * tab is hidden and replays when it is shown.
 */
package hk.taldazo.zheducation.module.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayFragment;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

public class IndexRecommendTapFragment extends IndexTabBaseFragment implements View.OnClickListener {

    /**
     * Kept across view recreation, so the layout is inflated only once per fragment instance.
     */
    View rootView;
    VideosPlayFragment videosPlayFragment;
    /**
     * Null until the first successful fetch. Afterwards it is reused, so returning to the view
     * skips the network call.
     */
    List<VideoBean> videoList;
    private String mContentText;
    /**
     * Last visibility reported by changeVisible, applied to each newly created player.
     */
    boolean isVisible = false;
    public static IndexRecommendTapFragment newInstance() {
        return new IndexRecommendTapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_index_recommend, container, false);
        }
        // An empty list, including one left by a fetch that returned nothing, triggers another
        // fetch of page 1.
        if (videoList == null || videoList.size() == 0) {
            getVideoList(1);
        } else {
            showVideoFragment();
        }
        return rootView;
    }

    @Override
    public void changeVisible(boolean isVisible) {
        this.isVisible = isVisible;
        if (videosPlayFragment != null) {
            videosPlayFragment.changeVisible(isVisible);
        }
        // Hiding pauses and showing replays. With no player yet, only the flag is stored, and
        // showVideoFragment applies it later.
        if (!isVisible) {
            if (videosPlayFragment != null) {
                videosPlayFragment.videoPause();
            }
        } else {
            if (videosPlayFragment != null) {
                videosPlayFragment.videoReplay();
            }
        }
    }

    private void showVideoFragment() {
        if (getActivity() != null) {
            // Uses the activity's fragment manager. Does nothing when the fragment is detached, so
            // a late fetch callback builds no player.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (videosPlayFragment != null) {
                // The old player's onDestroy is called directly before a fresh instance replaces
                // it in the frame.
                videosPlayFragment.onDestroy();
                videosPlayFragment = null;
            }
            videosPlayFragment = VideosPlayFragment.newInstance("IndexRecommendTapFragment", videoList,0);
            ft.replace(R.id.fl_recommend_videos_frame,videosPlayFragment);
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state.
            ft.commitAllowingStateLoss();
            videosPlayFragment.changeVisible(isVisible);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 推荐视频视频
     */
    private void getVideoList(Integer pageNo) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .recommend(1, pageNo, 100)
                .compose(RxSchedulers.<List<VideoBean>>compose())
                .subscribe(new BaseObserver<List<VideoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<VideoBean> videos) {
                        // Page 1 replaces the held list; other page numbers append to it.
                        if (pageNo.intValue() == 1 && videoList != null) {
                            videoList.clear();
                        }
                        if (videoList == null) {
                            videoList = new ArrayList<>();
                        }
                        if (videos != null && videos.size() > 0) {
                            videoList.addAll(videos);
                        }
                        // Runs even when the response was empty, so the player is rebuilt with
                        // whatever list is held.
                        showVideoFragment();
                    }
                });

    }

    @Override
    public void stopPlay() {
        if (videosPlayFragment != null) {
            videosPlayFragment.videoPause();
        }
    }
}
