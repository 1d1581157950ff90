/*
 * Shows a vertically paged list of short videos, playing one page at a time, with bullet-screen
 * overlays, likes, follows, shares and comments. onCreate reads the list, start index and layout
 * flag from the arguments. initViews builds a VodPlayerAdapter over that list, and the pager's
 * page-change listener and page transformer track the settled page. Those two callbacks point the
 * shared fields mTXVodPlayer, mTXCloudVideoView, mIvCover, mIvPlay and danMuView at the current
 * page's holder, so lifecycle methods, phone callbacks and player events act on that page. Server
 * calls go through Retrofit services, and their results come back as bullet models or view
 * changes.
 */
package hk.taldazo.zheducation.module.smallvideo.play;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.anbetter.danmuku.DanMuView;
import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.model.utils.DimensionUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.qcloud.ugckit.utils.LogReport;
import com.tencent.qcloud.ugckit.utils.TelephonyUtil;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.module.my.UserHomeActivity;
import hk.taldazo.zheducation.module.smallvideo.dialog.CommentDialog;
import hk.taldazo.zheducation.module.smallvideo.dialog.ShareDialog;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.ScreenBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 短视频列表
 */
public class VideosPlayFragment extends BaseFragment implements ITXVodPlayListener, TelephonyUtil.OnTelephoneListener, View.OnClickListener {
    private static final String TAG = "VodPlayerActivity";
    private VodPlayerAdapter mPagerAdapter;

    private TXCloudVideoView mTXCloudVideoView;
    private TXVodPlayer mTXVodPlayer;
    private String mLastVideoId;

    private VerticalViewPager mVideoPlayViewPager;
    /**
     * Index of the page last reported by onPageSelected. It picks the holder when the page
     * settles, is the target page for fetched or sent bullets, and is saved into playIndex when
     * the view is destroyed.
     */
    private int mCurrentPosition;
    private ImageView mIvCover;
    private ImageView mIvPlay;
    private DanMuView danMuView;
    BottomSheetDialog dialog;
    View rootView;
    ShareDialog shareDialog = null;
    CommentDialog commentDialog = null;

    /**
     * This is the same list object handed to the adapter. Removals in deleteSucceed and
     * replacements in updateData are pushed to the adapter, so both always see one list.
     */
    private List<VideoBean> videoList = new ArrayList<>();

    /**
     * Id of the video whose holder the transformer last made current. onPageSelected reports a
     * play of this video with the outgoing player's duration, before the new page takes over.
     */
    private String lastPlayVideoId;
    private String fragmentName = "recommend";
    /**
     * The page the pager jumps to when views are built. It comes from the arguments first, and
     * onDestroyView later overwrites it.
     */
    int playIndex = 0;

    /**
     * The list is cast to Serializable to fit in the Bundle. The caller must pass a serializable
     * implementation such as ArrayList, or the cast throws ClassCastException.
     */
    public static VideosPlayFragment newInstance(String fragmentName, List<VideoBean> list, int playIndex, boolean simplify) {
        VideosPlayFragment fragment = new VideosPlayFragment();
        Bundle bd = new Bundle();
        bd.putString("fragmentName", fragmentName);
        bd.putInt("playIndex", playIndex);

        bd.putSerializable("videoList", (Serializable) list);
        bd.putBoolean("simplify", simplify);

        fragment.setArguments(bd);
        return fragment;
    }

    /**
     * Same as the four-argument form with simplify set to false.
     */
    public static VideosPlayFragment newInstance(String fragmentName, List<VideoBean> list, int playIndex) {
        return newInstance(fragmentName, list, playIndex, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the Bundle set by newInstance. A missing list falls back to an empty one, so the
        // adapter never receives null.
        simplify = getArguments().getBoolean("simplify", false);

        fragmentName = getArguments().getString("fragmentName");
        playIndex = getArguments().getInt("playIndex", 0);
        videoList = (List<VideoBean>) getArguments().getSerializable("videoList");
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
    }

    /**
     * Set through changeVisible and cleared in onPause. It decides whether a settled page or a
     * prepared player resumes or stays paused.
     */
    boolean mVisible = false;

    @Override
    public void changeVisible(boolean isVisible) {
        mVisible = isVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for the fragment's whole life. initViews runs each time the view is
        // created, since onDestroyView stops the pages' players and clears them.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_videos_play, container, false);
        }
        initViews();
        return rootView;
    }

    /**
     * Passed unchanged to the adapter; what it changes is decided there.
     */
    boolean simplify = false;

    /**
     * 初始化ui
     */
    private void initViews() {
        // These first lookups point the shared fields at the root layout's own views. The
        // transformer replaces them with the current page holder's views once a page settles.
        mTXCloudVideoView = rootView.findViewById(R.id.player_cloud_view);
        mIvCover = rootView.findViewById(R.id.player_iv_cover);
        mIvPlay = rootView.findViewById(R.id.iv_play);
        mVideoPlayViewPager = rootView.findViewById(R.id.vertical_view_pager);
        mVideoPlayViewPager.setOffscreenPageLimit(0);
        mVideoPlayViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                TXLog.d(TAG, "mVerticalViewPager, onPageScrolled position = " + position);
            }

            @Override
            public void onPageSelected(int position) {
                TXLog.d(TAG, "mVerticalViewPager, onPageSelected position = " + position);
                // At this point mTXVodPlayer still holds the outgoing page's player. It is rewound
                // and paused, and its play is reported, before the transformer swaps in the new
                // page. The list lookup below needs position to lie inside videoList.
                mCurrentPosition = position;
                if (null != mTXVodPlayer) {
                    mTXVodPlayer.seek(0);
                    mTXVodPlayer.pause();
                    if (null != lastPlayVideoId) {
                        report(lastPlayVideoId, mTXVodPlayer.getDuration());
                    }
                }
                if (danMuView != null) {
                    // Clears bullets on the outgoing page's danMuView. The new page's view is set
                    // only when the transformer runs.
                    danMuView.hideAllDanMuView(true);

                }
                if (CurrentUser.getBulletScreenSwitch(getContext())) {
                    getScreen(videoList.get(mCurrentPosition).getId(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mVideoPlayViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View view, float position) {
                // Called for every visible page on each scroll step. Only the page that has come
                // to rest at offset 0 goes on.
                TXLog.d(TAG, "mVerticalViewPager, transformPage pisition = " + position +
                        " mCurrentPosition" + mCurrentPosition);

                // position为0，说明该View停止滑动，此时为onPageSelect后的回调
                if (0 != position) {
                    return;
                }
                PlayViewHolder holder = mPagerAdapter.findPlayViewHolder(mCurrentPosition);
                // holder为空时，说明当前页面未初始化完成，此时可以直接返回
                if (null == holder) {
                    return;
                }
                // From here on, onPlayEvent, videoPause, videoReplay and the phone callbacks act
                // on this page's player and views.
                mTXVodPlayer = holder.vodPlayer;
                mTXCloudVideoView = holder.playView;
                mIvCover = holder.coverImageView;
                mIvPlay = holder.playIcon;
                lastPlayVideoId = holder.videoInfo.getId();

                // The first settled page has no bullet-screen view yet, so its bullets are fetched
                // here when it is page 0; a start at a later page has fetched them in onPageSelected.
                if (danMuView == null && mCurrentPosition == 0) {
                    if (CurrentUser.getBulletScreenSwitch(getContext())) {
                        getScreen(holder.videoInfo.getId(), 0);
                    }
                }
                // Set after the null check above. Because of that, the page-0 fetch happens only
                // on the first settle after the view is built.
                danMuView = holder.danMuView;

                // A page that settles while the fragment is hidden stays paused. It starts when
                // visibility and onResume later call videoReplay.
                if (!mVisible) {
                    //pause
                    mTXVodPlayer.pause();

                } else {
                    //resume
                    mTXVodPlayer.resume();
                }
            }
        });
        shareDialog = new ShareDialog();
        commentDialog = new CommentDialog();

        // Right after setAdapter the page may not be created yet. The holder can then be null, and
        // the transformer fills the fields later.
        mPagerAdapter = new VodPlayerAdapter(rootView.getContext(), videoList, this, onClickCallBack, simplify);
        mVideoPlayViewPager.setAdapter(mPagerAdapter);
        PlayViewHolder holder = mPagerAdapter.findPlayViewHolder(mCurrentPosition);
        if (holder != null) {
            mTXCloudVideoView = holder.playView;
            mTXVodPlayer = holder.vodPlayer;
        }
        // When playIndex is not 0, this fires onPageSelected, which fetches that page's bullets if
        // the switch is on.
        mVideoPlayViewPager.setCurrentItem(playIndex);
    }


    /**
     * Dispatches adapter clicks by the clicked view's id. data must be the page's VideoBean, and a
     * null bean does nothing.
     */
    OnClickCallBack onClickCallBack = new OnClickCallBack() {
        @Override
        public void OnClickCall(View view, int position, Object data) {
            VideoBean videoBean = (VideoBean) data;
            if (videoBean != null) {
                if (view.getId() == R.id.iv_share) {
                    // Sharing needs a logged-in user whose type is not 0. Otherwise the matching
                    // notice dialog is shown instead.
                    if (!CurrentUser.checkLogin()) {
                        commonDialog.showNotLoginDialog();
                        return;
                    }
                    if (CurrentUser.getUserInfo().getType() == 0) {
                        commonDialog.showNotRoleDialog();
                        return;
                    }
                    // A tap while the dialog is still attached closes it instead of opening a
                    // second one.
                    if (shareDialog.isAdded()) {
                        shareDialog.dismiss();
                    } else {
                        shareDialog.
                                show(getFragmentManager(), "share", videoBean, position,
                                        new ShareDialog.ShareListener() {
                                            @Override
                                            public void shareSucceed(VideoBean bean) {
                                                // Updates the share count on the page now shown,
                                                // which is found from the pager rather than from the
                                                // clicked position.
                                                PlayViewHolder holder = mPagerAdapter.findPlayViewHolder(mVideoPlayViewPager.getCurrentItem());
                                                holder.tvShareCount.setText(bean.getTotalShare() + "");

                                            }
                                        }, new ShareDialog.DeleteListener() {
                                            @Override
                                            public void deleteSucceed(int pos) {
                                                // Removes by the position the dialog was opened
                                                // with, then hands the same list to the adapter to
                                                // redraw.
                                                videoList.remove(pos);
                                                mPagerAdapter.updateData(videoList);
                                            }
                                        });
                    }
                } else if (view.getId() == R.id.ll_comment) {
                    if (commentDialog.isAdded()) {
                        commentDialog.dismiss();
                    } else {
                        commentDialog.show(getFragmentManager(), "comment",
                                videoBean, new CommentDialog.AddCommentListener() {
                                    @Override
                                    public void addCommentSucceed(VideoBean bean) {
                                        PlayViewHolder holder = mPagerAdapter.findPlayViewHolder(mVideoPlayViewPager.getCurrentItem());
                                        holder.tvCommentCount.setText(bean.getTotalComment() + "");

                                    }
                                });
                    }
                } else if (view.getId() == R.id.rl_head_portrait) {
                    if (!CurrentUser.checkLogin()) {
                        commonDialog.showNotLoginDialog();
                        return;
                    }
                    UserHomeActivity.jump(getContext(), videoBean.getCreateUserId());
                } else if (view.getId() == R.id.cb_good) {
                    if (!CurrentUser.checkLogin()) {
                        commonDialog.showNotLoginDialog();
                        return;
                    }
                    if (CurrentUser.getUserInfo().getType() == 0) {
                        commonDialog.showNotRoleDialog();
                        return;
                    }
                    // An isPraise of 1 sends type "2". A null or any other value sends "1". The
                    // bean itself is not changed here.
                    if (videoBean.getIsPraise() != null && videoBean.getIsPraise() == 1) {
                        praise(String.valueOf(videoBean.getId()), "2");
                    } else {
                        praise(String.valueOf(videoBean.getId()), "1");
                    }
                } else if (view.getId() == R.id.cb_bullet_screen && !CurrentUser.checkLogin()) {
                    commonDialog.showNotLoginDialog();
                    return;


                } else if (view.getId() == R.id.iv_attention) {
                    if (!CurrentUser.checkLogin()) {
                        commonDialog.showNotLoginDialog();
                        return;
                    }
                    // Uses getUserId, while the avatar tap opens getCreateUserId. On success, the
                    // clicked view is hidden.
                    attention(videoBean.getUserId(), view);

                } else if (view.getId() == R.id.cb_bullet_screen) {

                    // When the bullet switch is on, bullets are fetched again for the page now
                    // shown.
                    if (CurrentUser.getBulletScreenSwitch(getContext())) {
                        getScreen(videoBean.getId(), mCurrentPosition);
                    }

                } else if (view.getId() == R.id.tv_send_bullet_screen) {
                    showSendDialog(videoBean);
                }
            }
        }
    };

    /**
     * Resumes the current page's view and player, each only if set. Also runs from onPlayEvent for
     * event 2006.
     */
    public void videoReplay() {
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.onResume();
        }
        if (null != mTXVodPlayer) {
            mTXVodPlayer.resume();
        }
    }

    public void videoPause() {
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.onPause();
        }
        if (null != mTXVodPlayer) {
            mTXVodPlayer.pause();
        }
    }


    @Override
    public void onResume() {
        // onPause clears mVisible. After a pause, playback therefore restarts here only if
        // changeVisible(true) has run again before onResume.
        if (mVisible) {
            videoReplay();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        videoPause();
        mVisible = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Runs the same teardown as onDestroyView. Fields cleared there are skipped here through
        // their null checks.
        videoPause();
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        if (null != mPagerAdapter) {
            mPagerAdapter.onDestroy();
        }
        mTXVodPlayer = null;
        TelephonyUtil.getInstance().uninitPhoneListener();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A view created again starts at the page shown now, with its own bullet-screen views.
        playIndex = mCurrentPosition;
        // Lets the transformer treat the next settled page of a rebuilt view as the first one, so
        // its page-0 bullets are fetched again.
        danMuView = null;
        videoPause();
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        if (null != mPagerAdapter) {
            mPagerAdapter.onDestroy();
        }
        mTXVodPlayer = null;
        // Unregisters the phone listener along with the view.
        TelephonyUtil.getInstance().uninitPhoneListener();
        super.onDestroyView();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    /**
     * Receives events from whichever player raised them. Cover and icon changes and success and
     * failure reports happen only when that player is the current mTXVodPlayer.
     */
    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        TXLog.i(TAG, "onPlayEvent, event I FRAME, event = " + event);
        if (event == 2009) {
            bundle.getInt("EVT_PARAM1");
            bundle.getInt("EVT_PARAM2");
        } else if (event == 2006) {
            videoReplay();
        } else if (event == 2003) {
            // Marks the event's page as started, so a later 2004 event for that player may hide
            // the cover.
            PlayViewHolder holder = mPagerAdapter.findPlayViewHolder(txVodPlayer);
            if (null != holder) {
                holder.isBegin = true;
            }
            if (mTXVodPlayer == txVodPlayer) {
                TXLog.i(TAG, "onPlayEvent, event I FRAME, player = " + txVodPlayer);
                // Hides the shared cover and play icon, which belong to the current page.
                mIvCover.setVisibility(View.GONE);
                mIvPlay.setVisibility(View.GONE);
                LogReport.getInstance().reportVodPlaySucc(event);
            }
        } else if (event == 2013) {
            if (mTXVodPlayer == txVodPlayer) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + txVodPlayer);
                // A prepared current player starts only while the fragment is visible.
                if (mVisible) {
                    mTXVodPlayer.resume();
                }
            }
        } else if (event == 2004) {
            PlayViewHolder holder = mPagerAdapter.findPlayViewHolder(txVodPlayer);
            // Hides the cover only once the holder has seen a 2003 event. The views hidden are
            // those of the current page.
            if (null != holder && holder.isBegin) {
                mIvCover.setVisibility(View.GONE);
                mIvPlay.setVisibility(View.GONE);
                TXCLog.i(TAG, "onPlayEvent, event begin, cover remove");
            }
        } else if (event < 0) {
            // Negative codes are failures. Only the current player's failure is reported, but a
            // toast shows the code for any player.
            if (mTXVodPlayer == txVodPlayer) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + txVodPlayer);
                LogReport.getInstance().reportVodPlayFail(event);
            }
            ToastUtil.toastShortMessage("event:" + event);
        }

        // pause视频
        if (null != mTXVodPlayer && mTXVodPlayer != txVodPlayer) {
            txVodPlayer.pause();
        } else if (!mVisible) {
            txVodPlayer.pause();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRinging() {
        // Ringing and an active call mute the current player. onIdle unmutes it, and other pages'
        // players are left alone.
        if (null != mTXVodPlayer) {
            mTXVodPlayer.setMute(true);
        }
    }

    @Override
    public void onOffhook() {
        if (null != mTXVodPlayer) {
            mTXVodPlayer.setMute(true);
        }
    }

    @Override
    public void onIdle() {
        if (null != mTXVodPlayer) {
            mTXVodPlayer.setMute(false);
        }
    }


    /**
     * Needs initViews to have run, since mPagerAdapter is created there. The passed list replaces
     * the old one for later deletes.
     */
    public void updateData(List<VideoBean> videoList) {
        this.videoList = videoList;
        mPagerAdapter.updateData(this.videoList);
    }

    public void showSendDialog(VideoBean data) {
        // Builds a new bottom sheet on each call. Its send button posts the text for the bean
        // given here.
        dialog = new BottomSheetDialog(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bullet_screen_layout, null);
        EditText et = contentView.findViewById(R.id.dialog_comment_et);
        Button bt = contentView.findViewById(R.id.dialog_comment_bt);
        dialog.setContentView(contentView);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et.getText().toString();
                // Empty input shows a toast and keeps the sheet open. Otherwise the sheet closes
                // right after the request is started.
                if (StringUtil.isEmpty(content)) {
                    ToastUtil.toastShortMessage("内容不能为空!");
                    return;
                }
                // The target page is taken from mCurrentPosition at the moment of the tap.
                sendScreen(data.getId(), content, mCurrentPosition);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Builds a bullet model with sizes converted from dp and sp for this context. The model is
     * handed to the adapter for page pos only once its avatar bitmap is ready. The returned model
     * may not have an avatar yet.
     */
    public DanMuModel sendDanMuView(ScreenBean bean, int pos) {
        final DanMuModel danMuModel = new DanMuModel();
        danMuModel.setDisplayType(1);
        danMuModel.setPriority(50);
        danMuModel.marginLeft = DimensionUtil.dpToPx(getContext(), 30);
        danMuModel.setAlive(true);
        danMuModel.textSize = DimensionUtil.spToPx(getContext(), 12);
        danMuModel.textColor = ContextCompat.getColor(getContext(), R.color.white);

        // 设置弹幕距离左边的距离
        danMuModel.textMarginLeft = DimensionUtil.dpToPx(getContext(), 5);

        //弹幕背景
        danMuModel.textBackground = ContextCompat.getDrawable(getContext(), R.drawable.radius_danmu_bg);

        // 设置弹幕背景距离左边的距离
        danMuModel.textBackgroundMarginLeft = DimensionUtil
                .dpToPx(getContext(), 26);

        danMuModel.textBackgroundPaddingTop = DimensionUtil
                .dpToPx(getContext(), 5);
        danMuModel.textBackgroundPaddingBottom = DimensionUtil
                .dpToPx(getContext(), 5);
        danMuModel.textBackgroundPaddingRight = DimensionUtil
                .dpToPx(getContext(), 15);

        danMuModel.avatarHeight = DimensionUtil.dpToPx(getContext(), 26);
        danMuModel.avatarWidth = DimensionUtil.dpToPx(getContext(), 26);
        danMuModel.avatarStrokes = false;


        // A bean with null content produces a model with no text that is never added.
        if (bean.getContent() != null) {
            danMuModel.text = bean.getContent();

            if (!StringUtil.isEmpty(bean.getUserLogo())) {

                // The avatar is loaded at 26dp square with 13dp corners, so the corners are half
                // the side, giving a round image. The model is added in onResourceReady, so a
                // bullet whose image never loads is not shown.
                Glide.with(getContext())
                        .asBitmap()
                        .load(bean.getUserLogo())
                        .apply(
                                new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DimensionUtil.dpToPx(getContext(), 13)))
                        )
                        .into(new SimpleTarget<Bitmap>(DimensionUtil.dpToPx(getContext(), 26), DimensionUtil.dpToPx(getContext(), 26)) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                danMuModel.avatar = resource;
                                mPagerAdapter.addScreenBean(danMuModel, pos);

                            }
                        });
            } else {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.default_head_portrait);
                // The default avatar is used directly and must be a bitmap drawable for this cast.
                danMuModel.avatar = ((BitmapDrawable) drawable).getBitmap();
                mPagerAdapter.addScreenBean(danMuModel, pos);
            }
        }
        return danMuModel;
    }


    /**
     * Returns silently when the user is logged out. Each returned bean becomes a bullet on the
     * page index captured when the request was made.
     */
    private void getScreen(String videoId, int pos) {
        if (!CurrentUser.checkLogin()) {

            return;
        }
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .getScreen(videoId, 0L)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<ScreenBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<ScreenBean> list) {
                        if (list != null) {
                            // The response may arrive after the fragment has left its context.
                            // sendDanMuView needs a context, so the result is dropped then.
                            if (getContext() == null) {
                                return;
                            }
                            for (ScreenBean bean : list) {


                                sendDanMuView(bean, pos);

                            }
                        }

                    }
                });
    }


    private void sendScreen(String videoId, String text, int pos) {

        // On success, a local bean built from the sent text and the current user's logo shows the
        // bullet right away, without fetching again. The toast is shown even when the context is
        // gone.
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .sendScreen(videoId, text, 0L)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String s) {
                        if (getContext() != null) {
                            ScreenBean bean = new ScreenBean();
                            bean.setContent(text);
                            bean.setUserLogo(CurrentUser.getUserInfo().getLogo());
                            sendDanMuView(bean, pos);
                        }

                        ToastUtil.toastShortMessage("发送成功!");
                    }
                });
    }


    private void praise(String videoId, String type) {

        // The response is ignored, so the like state shown is not updated by this call.
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .praise(videoId, type)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String s) {


                    }
                });
    }


    private void attention(Integer userId, View view) {
        // Sends the user id with the constant 1. Hiding the follow view is the only change on
        // success.
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .attention(userId, 1)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String datas) {
                        view.setVisibility(View.GONE);
                    }
                });
    }


    private void report(String videoId, float duration) {
        // The float duration is cut to an int by the cast, so 12.9 is sent as 12. The response is
        // ignored.
        RetrofitFactoryUtill.getInstance(CommonApiService.class)
                .reportPlay(videoId, (int) duration)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String s) {

                    }
                });
    }
}
