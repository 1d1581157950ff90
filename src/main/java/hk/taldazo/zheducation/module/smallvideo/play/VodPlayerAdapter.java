/*
 * Backs a swipeable pager of short videos in which each page shows a cover, publisher info, like,
 * comment and share counts, a bullet-comment overlay and, for items whose file type is 1, a
 * Tencent VOD player. instantiateItem builds the page's view and PlayViewHolder through
 * instantiatePlayerInfo, stores the holder in a map keyed by page position, binds the VideoBean
 * and wires listeners. destroyItem stops that player and drops its holder. Other code reaches live
 * pages through this map by position or by player, and must call onDestroy to stop every remaining
 * player.
 */
package hk.taldazo.zheducation.module.smallvideo.play;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.anbetter.danmuku.DanMuView;
import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.view.OnDanMuParentViewTouchCallBackListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodPlayerAdapter extends PagerAdapter {
    private static final String TAG = "VodPlayerAdapter";
    /**
     * Used for Glide requests, creating players, the cache folder and the persisted bullet-comment
     * switch.
     */
    Context context;
    /**
     * Set on every player created here, so all pages report playback events to the same listener.
     */
    ITXVodPlayListener vodPlayListener;
    /**
     * Receives taps on the follow button and on the widgets wired with VideoViewOnClickListener.
     */
    OnClickCallBack onClickCallBack;
    /**
     * When true, instantiateItem hides the avatar, like, comment, share and bullet-comment
     * controls and the publisher name.
     */
    boolean simplify;
    /**
     * Holds only pages the pager has instantiated and not yet destroyed, so lookups for off-screen
     * positions return null.
     */
    Map<Integer, PlayViewHolder> playViewHolderMap = new HashMap<>();
    private List<VideoBean> dataList;
    public VodPlayerAdapter(Context context, List<VideoBean> data, ITXVodPlayListener listener,OnClickCallBack clickCallBack,boolean simplify) {
        this.context=context;
        this.vodPlayListener = listener;
        this.dataList = data;
        this.onClickCallBack = clickCallBack;
        this.simplify = simplify;
    }
    /**
     * Because getItemPosition returns POSITION_NONE, this notification makes the pager destroy and
     * rebuild every current page, which stops their players and creates new ones.
     */
    public void updateData(List<VideoBean> data){
        this.dataList = data;
        notifyDataSetChanged();
    }
    /**
     * Shows the page's overlay before adding the comment, so a hidden overlay becomes visible
     * again; when the position has no live page, nothing happens.
     */
    public void addScreenBean(DanMuModel danMuModel,int index){
        PlayViewHolder holder = playViewHolderMap.get(index);
        if(holder!=null){
            holder.danMuView.hideAllDanMuView(false);
            holder.danMuView.add(danMuModel);
        }
    }

    /**
     * Hides the overlay of one page only; the persisted switch and other pages are left as they
     * are.
     */
    public void closeScreenBean(int index){
        PlayViewHolder holder = playViewHolderMap.get(index);
        if(holder!=null){
            holder.danMuView.hideAllDanMuView(true);
        }
    }
    public void openScreenBean(int index){
        PlayViewHolder holder = playViewHolderMap.get(index);
        if(holder!=null){
            holder.danMuView.hideAllDanMuView(false);
        }
    }
    /**
     * After the holder is removed, the next lookup returns null, which ends the loop after one
     * pass; a position without a holder exits at once.
     */
    protected void destroyPlayerInfo(int position) {
        while (true) {
            PlayViewHolder playerInfo = findPlayViewHolder(position);
            if (playerInfo == null) {
                break;
            }
            playerInfo.vodPlayer.stopPlay(true);
            playViewHolderMap.remove(position);
            TXCLog.d(TAG, "destroyPlayerInfo " + position);
        }
    }

    public PlayViewHolder findPlayViewHolder(int position) {
        return playViewHolderMap.get(position);
    }

    /**
     * Linear search by reference identity, which maps a player back to its page; returns null when
     * no live page owns the player.
     */
    public PlayViewHolder findPlayViewHolder(TXVodPlayer txVodPlayer) {
        for (Integer key : playViewHolderMap.keySet()){
            PlayViewHolder playerInfo = playViewHolderMap.get(key);
            if (playerInfo.vodPlayer == txVodPlayer){
                return  playerInfo;
            }
        }
        return null;
    }

    /**
     * Stops each live player before clearing the map so that no player is left running without a
     * holder.
     */
    public void onDestroy() {
        for (Integer key : playViewHolderMap.keySet()){
            PlayViewHolder playerInfo = playViewHolderMap.get(key);
            playerInfo.vodPlayer.stopPlay(true);
        }
        playViewHolderMap.clear();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0:dataList.size();
    }

    /**
     * instantiateItem returns the page view itself as the key object, so a reference comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Throws if the position is outside dataList, so the list must not shrink without
        // updateData being called.
        final VideoBean videoInfo = dataList.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_player_content, null);
        // The root view's id is set to the page position.
        view.setId(position);
        final PlayViewHolder playViewHolder = instantiatePlayerInfo(view, position);
        // File type 1 shows the item's logo as a cover over the player; any other type loads
        // getFileUrl as the image itself, and black is used when the needed URL is empty.
        if (videoInfo.getFileType()!=null&&videoInfo.getFileType() == 1) {
            //文件
            if(StringUtil.isEmpty(videoInfo.getLogo())){
                Glide.with(context).load(R.color.black).into(playViewHolder.coverImageView);
            }else{
                Glide.with(context).load(videoInfo.getLogo()).placeholder(R.color.black).into(playViewHolder.coverImageView);
            }
        } else {
            if(!StringUtil.isEmpty(videoInfo.getFileUrl())){
                // onLoadStarted is called on the target returned by into, which sets the loading
                // drawable directly on the cover.
                Glide.with(context).load(videoInfo.getFileUrl()).error(R.color.black).into(playViewHolder.coverImageView).onLoadStarted(context.getDrawable(R.mipmap.load));
            }else{
                Glide.with(context).load(R.color.black).into(playViewHolder.coverImageView);
            }
        }

        if(!StringUtil.isEmpty(videoInfo.getUserLogo())){
            Glide.with(context).load(videoInfo.getUserLogo()).error(R.drawable.face).into(playViewHolder.civheadPortrait);
        }else{
            Glide.with(context).load(R.mipmap.default_head_portrait).into(playViewHolder.civheadPortrait);
        }

        // The checkbox stays visible either way; the persisted switch decides only its checked
        // state and whether the send button shows.
        if(CurrentUser.getBulletScreenSwitch(context)){
            playViewHolder.tvSendBulletScreen.setVisibility(View.VISIBLE);
            playViewHolder.cbBulletScreen.setChecked(true);
            playViewHolder.cbBulletScreen.setVisibility(View.VISIBLE);
        }else{
            playViewHolder.tvSendBulletScreen.setVisibility(View.GONE);
            playViewHolder.cbBulletScreen.setChecked(false);
            playViewHolder.cbBulletScreen.setVisibility(View.VISIBLE);
        }
        // Types 1 to 3 get a label; any other non-null type leaves the label visible with the
        // layout's text.
        if(videoInfo.getUserType()!=null){
            playViewHolder.tv_user_type.setVisibility(View.VISIBLE);
            switch (videoInfo.getUserType()){
                case 1://学校
                    playViewHolder.tv_user_type.setText("学校");
                    break;
                case 2://老师
                    playViewHolder.tv_user_type.setText("老师");
                    break;
                case 3://家长
                    playViewHolder.tv_user_type.setText("家长");
                    break;
            }
        }else{
            playViewHolder.tv_user_type.setVisibility(View.GONE);
        }

        // Passes the captured position and VideoBean to the shared callback, which decides what
        // following means.
        view.findViewById(R.id.iv_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickCallBack!=null){
                    onClickCallBack.OnClickCall(view,position,videoInfo);
                }
            }
        });
        // The follow button is hidden when the viewer already follows (isAttention 1) or is the
        // publisher; otherwise it is shown, including when no user info is loaded.
        if(videoInfo.getIsAttention()!=null&&videoInfo.getIsAttention()==1){
            view.findViewById(R.id.iv_attention).setVisibility(View.GONE);
        }else{
            if(CurrentUser.getUserInfo()!=null&&CurrentUser.getUserInfo().getUserId().intValue()==videoInfo.getUserId().intValue()){
                view.findViewById(R.id.iv_attention).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.iv_attention).setVisibility(View.VISIBLE);
            }
        }
        if(StringUtil.isEmpty(videoInfo.getAddress())){
            playViewHolder.ivLocation.setVisibility(View.GONE);
            playViewHolder.tvLocation.setVisibility(View.GONE);
        }else{
            playViewHolder.ivLocation.setVisibility(View.VISIBLE);
            playViewHolder.tvLocation.setVisibility(View.VISIBLE);
            playViewHolder.tvLocation.setText(videoInfo.getAddress());
        }


        playViewHolder.tvName.setText(videoInfo.getUserName());
        playViewHolder.tvCentent.setText(videoInfo.getContent());
        playViewHolder.tvGoodCount.setText(""+videoInfo.getTotalPraise());
        playViewHolder.tvCommentCount.setText(""+videoInfo.getTotalComment());
        playViewHolder.tvShareCount.setText(""+videoInfo.getTotalShare());
        if(videoInfo.getIsPraise()!=null&&videoInfo.getIsPraise()==1){
            playViewHolder.cbGood.setChecked(true);
        }else{
            playViewHolder.cbGood.setChecked(false);
        }

        // CompoundButton flips its state and runs this listener before the click listener, so a
        // guest or a type-0 user is unchecked again before VideoViewOnClickListener runs, and that
        // listener then leaves the count alone.
        playViewHolder.cbGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    if(!CurrentUser.checkLogin()||CurrentUser.getUserInfo().getType()==0){
                        compoundButton.setChecked(false);
                    }
                }
            }
        });

        // Toggling on any page persists the switch and pushes the new state to every live page's
        // checkbox and overlay; setChecked on a box that already has that state fires no listener,
        // so the propagation stops.
        playViewHolder.cbBulletScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(CurrentUser.checkLogin()){
                    CurrentUser.setBulletScreenSwitch(context,isChecked);
                    if(isChecked){
                        playViewHolder.tvSendBulletScreen.setVisibility(View.VISIBLE);
                    }else{
                        playViewHolder.tvSendBulletScreen.setVisibility(View.GONE);
                    }
                    for (Integer key : playViewHolderMap.keySet()){
                        PlayViewHolder holder = playViewHolderMap.get(key);
                        if(holder!=null){
                            holder.cbBulletScreen.setChecked(isChecked);
                        }
                        if(isChecked){
                            holder.danMuView.hideAllDanMuView(false);
                        }else{
                            holder.danMuView.hideAllDanMuView(true);
                        }
                    }
                }else{
                    // For a guest, the box is set back to its previous state and the switch stays
                    // unchanged.
                    compoundButton.setChecked(!isChecked);
                }
            }
        });
        playViewHolder.tvShareCount.setText(""+videoInfo.getTotalShare());
        // Prepares the overlay on every page, whether or not the page has a player.
        playViewHolder.danMuView.prepare();
        // Only file-type-1 pages start the player and get tap-to-toggle; other pages show the
        // image alone and their playIcon stays unset.
        if (videoInfo.getFileType()!=null&&videoInfo.getFileType() == 1) {
            //文件
            playViewHolder.vodPlayer.startPlay(playViewHolder.playURL); // 播放地址
            playViewHolder.playIcon = view.findViewById(R.id.iv_play);
            playViewHolder.danMuView.setOnDanMuParentViewTouchCallBackListener(new OnDanMuParentViewTouchCallBackListener() {
                @Override
                public void callBack() {
                    // The holder is looked up by position at tap time; pausing shows the play icon
                    // and resuming hides it.
                    PlayViewHolder holder = findPlayViewHolder(position);
                    if (holder.vodPlayer.isPlaying()) {
                        holder.vodPlayer.pause();
                        playViewHolder.playIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.vodPlayer.resume();
                        playViewHolder.playIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                public void hideControlPanel() {

                }

                @Override
                public void release() {

                }
            });
            // Taps on the video surface follow the same pause and resume toggle as taps passed
            // through the overlay.
            playViewHolder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayViewHolder holder = findPlayViewHolder(position);
                    if (holder.vodPlayer.isPlaying()) {
                        holder.vodPlayer.pause();
                        playViewHolder.playIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.vodPlayer.resume();
                        playViewHolder.playIcon.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Each widget gets a separate listener instance, and all of them forward the view,
        // position and VideoBean to onClickCallBack.
        view.findViewById(R.id.rl_head_portrait).setOnClickListener(new VideoViewOnClickListener(playViewHolder));
        view.findViewById(R.id.cb_good).setOnClickListener(new VideoViewOnClickListener(playViewHolder));
        view.findViewById(R.id.ll_comment).setOnClickListener(new VideoViewOnClickListener(playViewHolder));
        view.findViewById(R.id.iv_share).setOnClickListener(new VideoViewOnClickListener(playViewHolder));
        view.findViewById(R.id.tv_send_bullet_screen).setOnClickListener(new VideoViewOnClickListener(playViewHolder));
        view.findViewById(R.id.cb_bullet_screen).setOnClickListener(new VideoViewOnClickListener(playViewHolder));
        //简单的视图
        if(simplify){
            view.findViewById(R.id.rl_head_portrait).setVisibility(View.GONE);
            view.findViewById(R.id.ll_good).setVisibility(View.GONE);
            view.findViewById(R.id.ll_comment).setVisibility(View.GONE);
            view.findViewById(R.id.ll_share).setVisibility(View.GONE);
            view.findViewById(R.id.rl_bullet_screen).setVisibility(View.GONE);
            view.findViewById(R.id.player_tv_publisher_name).setVisibility(View.GONE);
        }
        // The view must be added to the container before it is returned as the page key.
        container.addView(view);
        return view;
    }
    /**
     * Captures the holder's VideoBean once, so its praise edits change the same object that the
     * page is showing.
     */
    class VideoViewOnClickListener implements View.OnClickListener {
        PlayViewHolder playViewHolder;
        VideoBean videoBean;
        public VideoViewOnClickListener(PlayViewHolder playViewHolder) {
            this.playViewHolder = playViewHolder;
            videoBean = playViewHolder.videoInfo;
        }

        @Override
        public void onClick(View view) {
            if(onClickCallBack!=null){
                onClickCallBack.OnClickCall(view,playViewHolder.pos,videoBean);
            }
            // The callback runs first, then the count changes locally only when logged in with a
            // user type other than 0, as liking requires.
            // Example: totalPraise 12 with isPraise 1 becomes 11 with isPraise 0; a second tap
            // returns it to 12 and 1.
            if(view.getId()==R.id.cb_good){
                if(CurrentUser.checkLogin()&&CurrentUser.getUserInfo().getType()!=0){
                    if(videoBean.getIsPraise()!=null&&videoBean.getIsPraise()==1){
                        videoBean.setTotalPraise(videoBean.getTotalPraise()-1);
                        playViewHolder.tvGoodCount.setText(""+videoBean.getTotalPraise());
                        videoBean.setIsPraise(0);
                    }else{
                        videoBean.setTotalPraise(videoBean.getTotalPraise()+1);
                        playViewHolder.tvGoodCount.setText(""+videoBean.getTotalPraise());
                        videoBean.setIsPraise(1);
                    }
                }
            }

        }
    }

    /**
     * Creates a holder only when the position has none; an existing one is returned unchanged with
     * the views it bound before, so destroyItem must remove it before the page is built again.
     */
    protected PlayViewHolder instantiatePlayerInfo(View view, int pos) {
        TXCLog.d(TAG, "instantiatePlayerInfo " + pos);
        if (!playViewHolderMap.containsKey(pos)) {
            PlayViewHolder playerInfo = new PlayViewHolder();
            TXVodPlayer vodPlayer = new TXVodPlayer(context);
            // portrait rotation
            vodPlayer.setRenderRotation(0);
            // scale to fit the video resolution
            vodPlayer.setRenderMode(1);
            vodPlayer.setVodListener(vodPlayListener);
            TXVodPlayConfig playConfig = new TXVodPlayConfig();
            // The cache goes under the app's external files folder and is skipped when that
            // storage is unavailable; up to 5 items are kept.
            File sdcardDir = context.getExternalFilesDir(null);
            if (sdcardDir != null) {
                playConfig.setCacheFolderPath(sdcardDir.getAbsolutePath() + "/txcache");
            }
            playConfig.setMaxCacheItems(5);
            vodPlayer.setConfig(playConfig);
            vodPlayer.setAutoPlay(false);
            // Caches the item's URL and bean in the holder, so later changes in dataList do not
            // reach this page until it is rebuilt.
            VideoBean videoBean =  dataList.get(pos);
            playerInfo.playURL = videoBean.getFileUrl();
            playerInfo.vodPlayer=vodPlayer;
            playerInfo.pos=pos;
            playerInfo.coverImageView = view.findViewById(R.id.player_iv_cover);
            playerInfo.civheadPortrait = view.findViewById(R.id.civ_head_portrait);
            playerInfo.tvName = view.findViewById(R.id.player_tv_publisher_name);
            playerInfo.tvCentent = view.findViewById(R.id.tv_video_introduce);
            playerInfo.tvGoodCount = view.findViewById(R.id.tv_good_count);
            playerInfo.tvCommentCount = view.findViewById(R.id.tv_comment_count);
            playerInfo.tvShareCount = view.findViewById(R.id.tv_share_count);
            playerInfo.cbGood = view.findViewById(R.id.cb_good);
            playerInfo.danMuView = view.findViewById(R.id.danmaku_container_broadcast);
            playerInfo.tvSendBulletScreen = view.findViewById(R.id.tv_send_bullet_screen);
            playerInfo.cbBulletScreen = view.findViewById(R.id.cb_bullet_screen);
            playerInfo.tv_user_type = view.findViewById(R.id.tv_user_type);
            playerInfo.ivLocation = view.findViewById(R.id.iv_location);
            playerInfo.tvLocation = view.findViewById(R.id.tv_location);
            playerInfo.videoInfo=videoBean;
            playerInfo.playView = view.findViewById(R.id.player_cloud_view);
            // Binds the player to the page's cloud view, which must happen before startPlay so the
            // video has a surface.
            playerInfo.vodPlayer.setPlayerView(playerInfo.playView);
            playViewHolderMap.put(pos, playerInfo);
        }
        return playViewHolderMap.get(pos);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        TXCLog.i(TAG, "MyPagerAdapter destroyItem, position = " + position);
        destroyPlayerInfo(position);
        container.removeView((View) object);
    }

    /**
     * Treats every page as changed, so every notifyDataSetChanged recreates all pages and their
     * players instead of reusing them.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
