package hk.taldazo.zheducation.module.smallvideo.videorecord;

import hk.taldazo.zheducation.module.picture.BeautyCameraActivity;

/**
 * 三屏拍
 * Records beside the video of the extra "key_video_editer_path", as BeautyCameraActivity does.
 */
public class TCVideoTripleScreenActivity extends BeautyCameraActivity {

    @Override
    protected String getScreenTitle() {
        return "三屏拍";
    }
}
