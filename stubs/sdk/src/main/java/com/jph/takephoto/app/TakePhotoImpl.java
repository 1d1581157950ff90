// Small working replacement for com.jph.takephoto.app.TakePhotoImpl (TakePhoto library, not served).
// Picks through the system's screens: the gallery (ACTION_PICK, or ACTION_GET_CONTENT when nothing
// handles it) and the camera (ACTION_IMAGE_CAPTURE writing to the given Uri). Crops when asked: with
// own crop in-process (centre crop scaled to outputX x outputY, written to the given Uri), otherwise
// with the system crop screen ("com.android.camera.action.CROP") when one exists. Compresses when
// enabled (scaled down to the pixel bounds, JPEG quality lowered until the file fits maxSize), then
// delivers a TResult to takeSuccess, or calls takeCancel / takeFail. Cropping and compressing run on
// the calling (main) thread, so no progress dialog is shown.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.uitl.ImageRotateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int PICK = 1201, CAPTURE = 1202, CROP = 1203;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private TakePhotoOptions takePhotoOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        outPutUri = null;
        cropOptions = null;
        pick();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        pick();
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        cropOptions = null;
        capture();
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        capture();
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // Only isCorrectImage is read from these options, and only after a camera capture; other
        // library options, such as picking with its own gallery screen, have no effect here.
        takePhotoOptions = options;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        outPutUri = savedInstanceState.getParcelable("takePhoto.outPutUri");
        cropOptions = (CropOptions) savedInstanceState.getSerializable("takePhoto.cropOptions");
        takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable("takePhoto.options");
        compressConfig = (CompressConfig) savedInstanceState.getSerializable("takePhoto.compressConfig");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takePhoto.outPutUri", outPutUri);
        outState.putSerializable("takePhoto.cropOptions", cropOptions);
        outState.putSerializable("takePhoto.options", takePhotoOptions);
        outState.putSerializable("takePhoto.compressConfig", compressConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK && requestCode != CAPTURE && requestCode != CROP) return;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeFail(TResult.of(null), "操作失败");
            return;
        }
        TResult result;
        try {
            String path;
            if (requestCode == PICK) {
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    listener.takeFail(TResult.of(null), "没有获取到图片");
                    return;
                }
                path = cropOptions != null ? crop(picked) : toFile(picked);
            } else if (requestCode == CAPTURE) {
                if (takePhotoOptions != null && takePhotoOptions.isCorrectImage()) {
                    ImageRotateUtil.of().correctImage(contextWrap.getActivity(), outPutUri);
                }
                path = cropOptions != null ? crop(outPutUri) : outPutUri.getPath();
            } else {
                path = outPutUri.getPath();
            }
            if (path == null) return; // the system crop screen was started
            TImage image = TImage.of(path);
            if (compressConfig != null) image.setCompressPath(compress(path));
            result = TResult.of(image);
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(null), "图片处理失败");
            return;
        }
        listener.takeSuccess(result);
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(contextWrap.getActivity().getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        start(intent, PICK);
    }

    /** The camera writes through the app's FileProvider (authority: package + ".fileprovider"), as file:// Uris may not leave the app. */
    private void capture() {
        Activity activity = contextWrap.getActivity();
        Uri shared = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(outPutUri.getPath()));
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shared)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            contextWrap.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "没有可用的相册或相机");
        }
    }

    /** The cropped file's path, or null when the system crop screen was started instead. */
    private String crop(Uri source) throws IOException {
        int x = cropOptions.getOutputX(), y = cropOptions.getOutputY();
        if (!cropOptions.isWithOwnCrop()) {
            Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
                    .putExtra("crop", "true").putExtra("scale", true).putExtra("return-data", false)
                    .putExtra("outputX", x).putExtra("outputY", y).putExtra("aspectX", x).putExtra("aspectY", y)
                    .putExtra(MediaStore.EXTRA_OUTPUT, outPutUri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent.resolveActivity(contextWrap.getActivity().getPackageManager()) != null) {
                start(intent, CROP);
                return null;
            }
        }
        // With own crop the user sees no crop screen and cannot choose the area, unlike the
        // library's own crop, which opens its crop activity; the centre of the image is always
        // taken.
        Bitmap src = decode(source, Math.max(x, y));
        int w = x > 0 ? x : src.getWidth(), h = y > 0 ? y : src.getHeight();
        float scale = Math.max(w / (float) src.getWidth(), h / (float) src.getHeight());
        int cw = Math.min(src.getWidth(), Math.round(w / scale));
        int ch = Math.min(src.getHeight(), Math.round(h / scale));
        Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
        File out = new File(outPutUri.getPath());
        try (OutputStream os = new FileOutputStream(out)) {
            Bitmap.createScaledBitmap(part, w, h, true).compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return out.getPath();
    }

    /** Decodes the image with the largest power-of-two sampling that keeps both sides >= minSide. */
    private Bitmap decode(Uri uri, int minSide) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        int sample = 1;
        while (minSide > 0 && Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= minSide) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) throw new IOException("not an image: " + uri);
        return bitmap;
    }

    /** A file path for the picked image: the file itself, or a copy of a content Uri in the cache. */
    private String toFile(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(cacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        }
        return file.getPath();
    }

    /** The compressed file's path; the original's when it already fits the bounds. */
    private String compress(String path) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sw = opts.outWidth, sh = opts.outHeight;
        if (sw <= 0 || sh <= 0) throw new IOException("not an image: " + path);
        LubanOptions luban = compressConfig.getLubanOptions();
        // With Luban options the library compresses with the Luban algorithm; here only their
        // maximum width and height act as plain pixel bounds, with the same quality loop as
        // otherwise.
        int maxW = luban != null ? luban.getMaxWidth() : compressConfig.getMaxPixel();
        int maxH = luban != null ? luban.getMaxHeight() : compressConfig.getMaxPixel();
        float scale = 1f;
        if (maxW > 0) scale = Math.min(scale, maxW / (float) sw);
        if (maxH > 0) scale = Math.min(scale, maxH / (float) sh);
        int maxSize = compressConfig.getMaxSize();
        File file = new File(path);
        if (scale >= 1f && (maxSize <= 0 || file.length() <= maxSize)) return path;

        int w = Math.max(1, Math.round(sw * scale)), h = Math.max(1, Math.round(sh * scale));
        opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (sw / (opts.inSampleSize * 2) >= w && sh / (opts.inSampleSize * 2) >= h) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) throw new IOException("not an image: " + path);
        if (bitmap.getWidth() != w || bitmap.getHeight() != h) bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (maxSize > 0 && bytes.size() > maxSize && quality > 0);
        File target = compressConfig.isEnableReserveRaw()
                ? new File(cacheDir(), "compress_" + System.currentTimeMillis() + ".jpg") : file;
        try (OutputStream out = new FileOutputStream(target)) {
            bytes.writeTo(out);
        }
        return target.getPath();
    }

    private File cacheDir() {
        File dir = contextWrap.getActivity().getExternalCacheDir();
        return dir != null ? dir : contextWrap.getActivity().getCacheDir();
    }
}
