package hk.taldazo.zheducation.module.smallvideo.videorecord;

import hk.taldazo.zheducation.module.picture.BeautyCameraActivity;

/**
 * 三屏拍
 * A screen of its own, recording as BeautyCameraActivity does.
 */
public class TCVideoTripleScreenActivity extends BeautyCameraActivity {

    @Override
    protected String getScreenTitle() {
        return "三屏拍";
    }
}
