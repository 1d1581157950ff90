package hk.taldazo.zheducation.module.picture;

import hk.taldazo.zheducation.module.my.PublishActivity;

/**
 * 拍照
 * Takes a photo with the system camera and publishes it.
 */
public class PhotographActivity extends CameraCaptureActivity {

    @Override
    protected boolean isVideo() {
        return false;
    }

    @Override
    protected String getScreenTitle() {
        return "拍照";
    }

    @Override
    protected void onCaptured(String path) {
        PublishActivity.jumpPublishImage(this, path);
    }
}
