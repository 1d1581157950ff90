/*
 * Shows a draft video and passes it on to publishing: onCreate reads the path and binds the
 * player, onResume and onPause start and pause it as the screen's visibility changes, and the next
 * button searches the current user's saved drafts for that path.
 */
package hk.taldazo.zheducation.module.smallvideo.videoeditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.my.PublishActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.ToastUtil;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;

import java.util.List;

/**
 * Plays the draft video at the extra "key_video_editer_path" in a loop; "下一步" reopens that
 * draft (the current user's draft with this file URL) on the publish screen.
 */
public class TCVideoEditerActivity extends BaseAppCompatActivity implements View.OnClickListener {

    String mVideoPath;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editer, "编辑");
        mVideoPath = getIntent().getStringExtra("key_video_editer_path");
        videoView = findViewById(R.id.video_view);
        // Looping is set once the MediaPlayer is prepared, so the clip restarts at its end instead
        // of stopping.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.setVideoPath(mVideoPath);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_next) {
            // Drafts are looked up under a per-user key, e.g. user 42 reads "local_video_42".
            List<VideoBean> drafts = ZHESharedPreferencesUtils.getVideoListBean(this, "local_video_" + CurrentUser.getUserInfo().getUserId());
            if (drafts != null) {
                for (VideoBean videoBean : drafts) {
                    // TextUtils.equals also treats two nulls as equal. The first draft whose file
                    // URL matches wins, and finish() removes this screen so that back does not
                    // return to it.
                    if (TextUtils.equals(mVideoPath, videoBean.getFileUrl())) {
                        PublishActivity.jumpPublishLocalVideo(this, videoBean);
                        finish();
                        return;
                    }
                }
            }
            ToastUtil.show("草稿不存在");
        }
    }
}
