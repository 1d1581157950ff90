package hk.taldazo.zheducation.module.smallvideo.videorecord;

import hk.taldazo.zheducation.module.picture.BeautyCameraActivity;

/**
 * 合拍
 * Records beside the video of the extra "key_video_editer_path", as BeautyCameraActivity does.
 */
public class TCVideoFollowRecordActivity extends BeautyCameraActivity {

    @Override
    protected String getScreenTitle() {
        return "合拍";
    }
}
