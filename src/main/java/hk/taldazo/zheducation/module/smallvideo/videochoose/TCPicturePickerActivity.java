/*
 * Collects picture Uris from the system picker and shows them as 80dp thumbnails. On join it
 * decodes them on a worker thread, then on the UI thread builds a TXVideoEditer that writes a 720p
 * mp4 into the app's media dir. The flow runs pick, onActivityResult, showPictures, then join,
 * decode, generate. mPictures is the state kept across recreation, through the instance state
 * bundle. The cover JPEG is written beside the video before generation starts.
 */
package hk.taldazo.zheducation.module.smallvideo.videochoose;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.anr.uiassistant.utils.LayoutUtil;

import com.bumptech.glide.Glide;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.my.PublishActivity;
import hk.taldazo.zheducation.module.picture.CameraCaptureActivity;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片合成
 * Picks pictures from the gallery (the picker opens at once) and joins them into a video with the
 * video SDK's picture transition; the video is published with the first picture as its cover.
 */
public class TCPicturePickerActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Checked in onActivityResult so results for other requests are ignored.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Pictures are decoded at most about this large on their longer side, as the SDK asks (720p)
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Holds the current choice; it is replaced by the restored list after recreation.
     */
    ArrayList<Uri> mPictures = new ArrayList<>();
    LinearLayout llPictures;
    TextView tvPictureCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_picker, "图片合成");
        llPictures = findViewById(R.id.ll_pictures);
        tvPictureCount = findViewById(R.id.tv_picture_count);
        findViewById(R.id.bt_pick).setOnClickListener(this);
        findViewById(R.id.bt_join).setOnClickListener(this);
        // The picker opens only on a fresh start; after recreation the saved Uris are shown
        // instead of opening a second picker.
        if (savedInstanceState == null) {
            pick();
        } else {
            mPictures = savedInstanceState.getParcelableArrayList("pictures");
            showPictures();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("pictures", mPictures);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_pick) {
            pick();
        } else if (v.getId() == R.id.bt_join) {
            join();
        }
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Lets the picker return several items, which arrive as ClipData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // Without a picker the screen stays open, and the pick button can try again.
            ToastUtil.show("未找到相册");
        }
    }

    /**
     * A new choice replaces the pictures chosen before.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        mPictures.clear();
        // Several picks come in ClipData, while a single pick may only set getData, so both are
        // checked; three selected photos give a ClipData of three items.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                mPictures.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            mPictures.add(data.getData());
        }
        showPictures();
    }

    private void showPictures() {
        // Old thumbnails are cleared first so repeated calls do not add duplicates.
        llPictures.removeAllViews();
        // 80dp converted to pixels for each square thumbnail, with an 8dp gap on its right.
        int size = LayoutUtil.dip2px(this, 80);
        for (Uri uri : mPictures) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = LayoutUtil.dip2px(this, 8);
            llPictures.addView(imageView, params);
            Glide.with(this).load(uri).into(imageView);
        }
        tvPictureCount.setText("已选择" + mPictures.size() + "张图片");
    }

    /**
     * The SDK needs at least three pictures. They are decoded off the main thread.
     */
    private void join() {
        if (mPictures.size() < 3) {
            ToastUtil.show("请至少选择3张图片");
            return;
        }
        commonDialog.showProgressDialog("正在合成...");
        // The worker gets a copy so a new pick on the UI thread cannot change the list while it is
        // read.
        final List<Uri> pictures = new ArrayList<>(mPictures);
        new Thread(() -> {
            final List<Bitmap> bitmaps = new ArrayList<>();
            for (Uri uri : pictures) {
                Bitmap bitmap = decode(uri);
                // Unreadable pictures are skipped, so fewer than three bitmaps can reach generate
                // even after the count check.
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
            // The editor and the views are touched only on the UI thread.
            runOnUiThread(() -> generate(bitmaps));
        }).start();
    }

    private void generate(List<Bitmap> bitmaps) {
        // Only an empty result stops here; the progress dialog is dismissed on this exit as well.
        if (bitmaps.isEmpty()) {
            commonDialog.dismissProgressDialog();
            ToastUtil.show("图片读取失败");
            return;
        }
        File video = CameraCaptureActivity.newMediaFile(this, "video", ".mp4");
        final String videoPath = video.getAbsolutePath();
        // The cover path is the video path with .mp4 replaced by .jpg, e.g. 123.mp4 becomes
        // 123.jpg; if saveJpeg cannot write, coverPath is null and the video is still published.
        final String coverPath = CameraCaptureActivity.saveJpeg(bitmaps.get(0), videoPath.replace(".mp4", ".jpg"));
        final TXVideoEditer editer = new TXVideoEditer(this);
        editer.setPictureList(bitmaps, 20);
        // The duration returned by the transition setup is the one passed to the publish screen.
        final long duration = editer.setPictureTransition(TXVideoEditConstants.TX_TRANSITION_TYPE_LEFT_RIGHT_SLIPPING);
        editer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
            }

            @Override
            public void onGenerateComplete(final TXVideoEditConstants.TXGenerateResult result) {
                // Handled on the UI thread because it dismisses the dialog, starts an activity and
                // finishes.
                runOnUiThread(() -> {
                    // The editor is released on both success and failure.
                    editer.release();
                    commonDialog.dismissProgressDialog();
                    if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
                        PublishActivity.jumpPublishVideo(TCPicturePickerActivity.this, videoPath, coverPath, duration);
                        finish();
                    } else {
                        // On failure the screen and the chosen pictures stay, so join can be tried
                        // again.
                        ToastUtil.show("合成失败");
                    }
                });
            }
        });
        // The listener is set before this call so completion reaches it.
        editer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, videoPath);
    }

    /**
     * Reads the picture scaled down by a power of two to at most MAX_SIDE; null when unreadable.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits: for 4000x3000, 4000/1 and 4000/2
            // exceed 1280 but 4000/4=1000 does not, so inSampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The stream is opened again because the first pass has already read it.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any open or decode error yields null, and join then skips that picture.
            return null;
        }
    }
}
