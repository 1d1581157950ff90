/*
 * Collects a written feedback message plus at most one optional image, and submits them to the
 * server. Tapping the add button asks for camera and storage permissions and then shows a popup
 * whose two handlers pick from the gallery or the camera through TakePhoto. The library reports
 * the compressed file in takeSuccess, which posts its path to the handler; the handler previews
 * the image, uploads it at once and stores the returned URL in imageUrl. On save, the text must be
 * at least 10 characters, and whatever imageUrl holds at that moment is sent with it as a JSON
 * list. The delete button clears both imageFilePath and imageUrl.
 */
package hk.taldazo.zheducation.module.home;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.CommonDialog;
import hk.taldazo.zheducation.module.account.PhotoPopupWindow;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.api.UploadApiService;
import hk.taldazo.zheducation.net.dot.UploadResultBean;
import hk.taldazo.zheducation.net.dot.common.FeedbackImg;
import hk.taldazo.zheducation.utils.PermissionUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackActivity extends TakePhotoActivity implements View.OnClickListener {

    CommonDialog commonDialog;

    ImageView ivCredentials;
    View rlCredentials;
    PhotoPopupWindow mPhotoPopupWindow;
    /**
     * Local path of the compressed image last picked; an empty string means none is chosen.
     */
    String imageFilePath = "";
    /**
     * URL returned by the upload; an empty string means no image will be attached on submit.
     */
    String imageUrl = "";

    EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        commonDialog = new CommonDialog(this);

        ivCredentials = findViewById(R.id.iv_credentials);
        rlCredentials = findViewById(R.id.rl_credentials);
        et_content = findViewById(R.id.et_content);

        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.iv_delte_credentials).setOnClickListener(this);
        findViewById(R.id.ib_add_credentials).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);

        // The first lambda picks from the gallery and the second takes a photo with the camera.
        // Both set image correction and the compression config before starting the pick.
        mPhotoPopupWindow = new PhotoPopupWindow(this, view -> {
            TakePhoto takePhoto = getTakePhoto();
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            TakePhotoOptions takePhotoOptions = builder.create();
            takePhotoOptions.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(takePhotoOptions);
            configCompress(takePhoto);
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            takePhoto.onPickFromGallery();
        }, view -> {
            TakePhoto takePhoto = getTakePhoto();
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            TakePhotoOptions takePhotoOptions = builder.create();
            takePhotoOptions.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(takePhotoOptions);
            // The camera writes to a timestamped jpg under temp on external storage, and the
            // parent directory is created first if it is missing.
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            configCompress(takePhoto);
            takePhoto.onPickFromCapture(imageUri);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_add_credentials) {
            initPermission();
        } else if (v.getId() == R.id.iv_delte_credentials) {
            rlCredentials.setVisibility(View.GONE);
            imageFilePath = "";
            imageUrl = "";
        } else if (v.getId() == R.id.bt_save) {
            String content = et_content.getText().toString();
            // Empty text or text under 10 characters is rejected; length counts Java chars, so
            // nine Chinese characters fail and ten pass.
            if (StringUtil.isEmpty(content) || content.length() < 10) {
                ToastUtil.show("内容需10个字以上");
                return;
            }

            List<FeedbackImg> list = new ArrayList<>();
            // The list stays empty when no upload has succeeded, and feedbackSubmit then sends an
            // empty string instead of JSON.
            if (!StringUtil.isEmpty(imageUrl)) {
                list.add(new FeedbackImg(imageUrl));
            }

            feedbackSubmit(content, list);
        } else if (v.getId() == R.id.btn_title_back) {
            onBackPressed();
        }
    }

    /**
     * 申请权限
     */
    private void initPermission() {
        PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The popup is anchored to this screen's own view.
                        View rootView = getWindow().getDecorView(); //获取rootView
                        mPhotoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    /**
     * Asks for a 300 by 300 crop with the library's own cropper; within this class only
     * configCompress reads these values.
     */
    public CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(300).setOutputY(300);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only the first image of the result is used; its compressed path is handed to the handler
        // rather than used directly here.
        TImage image = result.getImages().get(0);
        Message message = new Message();
        // handleMessage does not check what, so any message's obj is treated as the image path.
        message.what = 2;
        message.obj = image.getCompressPath();
        handler.sendMessage(message);
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    private void configCompress(TakePhoto takePhoto) {
        // getCropOptions always sets own crop, so the first branch runs. With 300 by 300 the max
        // pixel is 300, and the max size is 102400 bytes; the raw file is kept in both branches.
        int maxSize = 100 * 1024;
        int width = getCropOptions().getOutputX();
        int height = getCropOptions().getOutputY();
        CompressConfig config;
        if (getCropOptions().isWithOwnCrop()) {
            config = new CompressConfig.Builder()
                    .setMaxSize(maxSize)
                    .setMaxPixel(width >= height ? width : height)
                    .enableReserveRaw(true)
                    .create();
        } else {
            config = CompressConfig.ofLuban(new LubanOptions.Builder()
                    .setMaxHeight(height)
                    .setMaxWidth(width)
                    .setMaxSize(maxSize)
                    .create());
            config.enableReserveRaw(true);
        }
        takePhoto.onEnableCompress(config, true);
    }


    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Bound to the looper of the thread that builds the activity, so the view updates in
     * handleMessage run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            imageFilePath = (String) msg.obj;
            // With an empty path the preview and upload are skipped, but the popup is still
            // dismissed.
            if (!StringUtil.isEmpty(imageFilePath)) {
                rlCredentials.setVisibility(View.VISIBLE);
                Glide.with(FeedbackActivity.this).load(imageFilePath).into(ivCredentials);
                uploadFile(imageFilePath, 2);
            }
            mPhotoPopupWindow.dismiss();
        }
    };

    //上传图片
    private void uploadFile(String filePath, int type) {
        // The progress dialog is dismissed in both the success and the error callback.
        commonDialog.showProgressDialog("图片上传中..");

        MultipartBody.Builder muBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(filePath);

        // The file is sent as a single multipart form part named file, with its own file name.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        muBuilder.addFormDataPart("file", file.getName(), body);

        List<MultipartBody.Part> parts = muBuilder.build().parts();

        RetrofitFactoryUtill.getInstance(UploadApiService.class)
                .upload(parts)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UploadResultBean>(this) {
                    @Override
                    protected void onHandleSuccess(UploadResultBean uploadResultBean) {
                        commonDialog.dismissProgressDialog();
                        imageUrl = uploadResultBean.getUrl();
                    }

                    @Override
                    protected void onHandleError(String message) {
                        commonDialog.dismissProgressDialog();
                        // A failed upload clears the URL, so the feedback is then submitted
                        // without an image even though the preview stays visible.
                        imageUrl = "";
                    }
                });
    }

    /**
     * 提交意见反馈
     */
    private void feedbackSubmit(String content, List<FeedbackImg> list) {
        String imagesJson = "";
        Gson gson = new Gson();

        if (list != null && list.size() > 0) {
            // Produces a JSON array of FeedbackImg objects, each holding one uploaded URL.
            imagesJson = gson.toJson(list);
        }
        RetrofitFactoryUtill.getInstance(CommonApiService.class)
                .feedbackSubmit(content, imagesJson)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(FeedbackActivity.this) {
                    @Override
                    protected void onHandleSuccess(String jsonString) {
                        ToastUtil.show("提交成功!");
                        // After a successful submit, the screen closes through the normal back
                        // handling.
                        onBackPressed();
                    }
                });
    }
}
