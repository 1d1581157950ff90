// Stand-in for the Tencent UGC SDK's com.tencent.ugc.TXVideoEditer (LiteAV SDK: only ARM native
// libraries, which no JVM loads), reduced to the picture-to-video calls the app makes. Nothing is
// encoded: generateVideo writes the pictures as JPEGs one after another into the output file (not
// an MP4 that a player can read) on a background thread, then reports the result on the main
// Looper; no progress is reported. setPictureTransition returns the video's length, 3 s a picture.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TXVideoEditer {

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private List<Bitmap> pictures;
    private TXVideoGenerateListener listener;

    public TXVideoEditer(Context context) {
    }

    /** 0 when set, -1 without pictures */
    public int setPictureList(List<Bitmap> bitmapList, int fps) {
        if (bitmapList == null || bitmapList.isEmpty()) {
            return -1;
        }
        pictures = new ArrayList<>(bitmapList);
        return 0;
    }

    /** The video's length in milliseconds */
    public long setPictureTransition(int type) {
        return pictures == null ? 0 : pictures.size() * 3000L;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.listener = listener;
    }

    public void generateVideo(int videoCompressed, final String videoOutputPath) {
        final List<Bitmap> list = pictures;
        new Thread(() -> {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            try (OutputStream out = new FileOutputStream(videoOutputPath)) {
                for (Bitmap bitmap : list) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
            } catch (Exception e) {
                result.retCode = -1;
                result.descMsg = e.toString();
            }
            main.post(() -> {
                if (listener != null) {
                    listener.onGenerateComplete(result);
                }
            });
        }).start();
    }

    public void release() {
        pictures = null;
        listener = null;
    }
}
