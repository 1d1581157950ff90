package hk.taldazo.zheducation.module.picture;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.utils.PermissionUtils;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Base of the camera screens: records a video or takes a photo through the system camera into a
 * new file of the app's external files dir, then hands the file to onCaptured and closes. The
 * camera opens at once, and cancelling it closes the screen.
 */
public abstract class CameraCaptureActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_CAPTURE = 1;

    String mOutputPath;

    /**
     * True to record a video, false to take a photo
     */
    protected abstract boolean isVideo();

    protected abstract String getScreenTitle();

    /**
     * Gets the captured, non-empty file; the screen closes afterwards.
     */
    protected abstract void onCaptured(String path);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_capture, getScreenTitle());
        if (savedInstanceState != null) {
            mOutputPath = savedInstanceState.getString("output_path");
        }
        Button btCapture = findViewById(R.id.bt_capture);
        btCapture.setText(isVideo() ? "开始录制" : "拍照");
        btCapture.setOnClickListener(this);
        if (savedInstanceState == null) {
            capture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("output_path", mOutputPath);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_capture) {
            capture();
        }
    }

    /**
     * The manifest declares CAMERA, so the camera intents need it granted.
     */
    private void capture() {
        PermissionUtils.permission("android.permission-group.CAMERA").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                File file = newMediaFile(CameraCaptureActivity.this, isVideo() ? "video" : "picture", isVideo() ? ".mp4" : ".jpg");
                mOutputPath = file.getAbsolutePath();
                Intent intent = new Intent(isVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(CameraCaptureActivity.this, getPackageName() + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivityForResult(intent, REQUEST_CAPTURE);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show("未找到相机");
                    finish();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.show("请允许使用相机");
                finish();
            }
        }).request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE || mOutputPath == null) {
            return;
        }
        File file = new File(mOutputPath);
        if (resultCode == RESULT_OK && file.length() > 0) {
            onCaptured(mOutputPath);
            finish();
        } else {
            file.delete();
            finish();
        }
    }

    /**
     * A new file named by the time in the app's external files dir (its files dir without
     * external storage), e.g. video/1712000000000.mp4
     */
    public static File newMediaFile(Context context, String type, String suffix) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    /**
     * Saves the bitmap as a JPEG; returns the path, or null when it cannot be written.
     */
    public static String saveJpeg(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (Exception e) {
            return null;
        }
    }
}
