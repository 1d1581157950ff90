/*
 * Plain holder of public fields for one video slot in the player: the Tencent video view and VOD
 * player, the danmaku view, the cover, icon, text and checkbox widgets, and the VideoBean being
 * shown along with its pos and reviewstatus. It has no behaviour of its own; code elsewhere fills
 * in and reads these fields.
 */
package hk.taldazo.zheducation.module.smallvideo.play;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.anbetter.danmuku.DanMuView;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.net.dot.video.VideoBean;

public class PlayViewHolder {

	public TXCloudVideoView playView;

	public boolean isBegin;
	public ImageView playIcon;
	public CircleImageView civheadPortrait;
	public TextView tv_user_type;
	public TextView tvName, tvGoodCount, tvShareCount, tvCommentCount, tvSendBulletScreen, tvCentent, tvLocation;
	public CheckBox cbGood, cbBulletScreen;
	public ImageView ivLocation;
	public ImageView coverImageView;
	public TXVodPlayer vodPlayer;
	public String playURL;
	public DanMuView danMuView;
	public View playerView;

	public VideoBean videoInfo;
	public int pos;
	public int reviewstatus;
}
