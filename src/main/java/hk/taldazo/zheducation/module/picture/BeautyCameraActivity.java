package hk.taldazo.zheducation.module.picture;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import hk.taldazo.zheducation.module.my.PublishActivity;

/**
 * 拍视频
 * Records a video with the system camera and publishes it with its first frame as the cover
 * (a JPEG beside the video) and its duration in milliseconds.
 */
public class BeautyCameraActivity extends CameraCaptureActivity {

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected String getScreenTitle() {
        return "拍视频";
    }

    /**
     * A video whose frame or length cannot be read is still published: without a cover, which
     * the user then picks on the publish screen, and with duration 0.
     */
    @Override
    protected void onCaptured(String path) {
        String coverPath = null;
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time != null) {
                duration = Long.parseLong(time);
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                coverPath = saveJpeg(frame, path.substring(0, path.lastIndexOf('.')) + ".jpg");
            }
        } catch (Exception e) {
            // 无法读取的视频:没有封面
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // 已释放
            }
        }
        PublishActivity.jumpPublishVideo(this, path, coverPath, duration);
    }
}
