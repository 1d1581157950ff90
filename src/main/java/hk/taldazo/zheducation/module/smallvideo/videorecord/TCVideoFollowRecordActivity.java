package hk.taldazo.zheducation.module.smallvideo.videorecord;

import hk.taldazo.zheducation.module.picture.BeautyCameraActivity;

/**
 * 合拍
 * A screen of its own, recording as BeautyCameraActivity does.
 */
public class TCVideoFollowRecordActivity extends BeautyCameraActivity {

    @Override
    protected String getScreenTitle() {
        return "合拍";
    }
}
