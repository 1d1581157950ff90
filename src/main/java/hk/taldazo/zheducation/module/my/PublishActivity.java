/*
 * Lets the user publish a photo or a video with a caption of at most 60 counted characters, a
 * visibility choice, a place, and tagged users and topics. One of the three jump methods starts
 * the screen and passes the file through Intent extras. onCreate shows the cover and starts
 * location. The first location fix triggers a nearby place search that fills the horizontal place
 * row. Sending is a chain: uploadImgFile uploads the photo and calls publish, or it uploads the
 * video cover and hands its URL to uploadVideoFile, which uploads the video and calls publish. The
 * dialogs, the place row and the picked activity results write the shared fields (content,
 * shareType, place and share ids), and publish reads them at the end. Video drafts are kept per
 * user as a list in shared preferences.
 */
package hk.taldazo.zheducation.module.my;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;
import cc.anr.uiassistant.utils.FileUtil;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.shuyu.textutillib.RichEditBuilder;
import com.shuyu.textutillib.RichEditText;
import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;
import com.tencent.bugly.crashreport.CrashReport;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.common.ui.CircularBeadImageView;
import hk.taldazo.zheducation.common.ui.HorizontalListView;
import hk.taldazo.zheducation.module.account.PhotoPopupWindow;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.my.adapter.PoiBean;
import hk.taldazo.zheducation.module.my.adapter.PublishPoiAdapter;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.api.UploadApiService;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.UploadResultBean;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.net.dot.video.AtUserId;
import hk.taldazo.zheducation.net.dot.video.LabelBean;
import hk.taldazo.zheducation.net.dot.video.LableId;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.PermissionUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

//发布作品
public class PublishActivity extends BaseAppCompatActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = PublishActivity.class.getName();
    /**
     * Request codes for the topic and friend pickers. onActivityResult only acts on them when the
     * result is RESULT_OK. The place picker uses 1003 and answers with result code 200 instead.
     */
    public static final int REQUEST_TOPIC_CODE_CLICK = 4444;
    public static final int REQUEST_USER_CODE_CLICK = 2222;
    String mFilePath;
    String mCoverPath;
    UserCompleteInfoBean mUserCompleteInfoBean;

    /**
     * 1 means video and 2 means photo, read from the "type" extra with 1 as the default. This
     * numbering is the reverse of the type argument of uploadImgFile.
     */
    int fileType;
    /**
     * Duration supplied by the caller, which is stored only into drafts. The length sent to the
     * server is measured again in uploadVideoFile.
     */
    long duration;
    // 发布的内容
    String content = "";
    //谁可看1 全部 2我的学校 3我的班级
    String shareType = "1";
    RichEditText etContent;
    TextView tvTitle;
    TextView tvSendTo, tvAddress;
    CircularBeadImageView imageView;

    /**
     * Filled either by tapping a place in the row or by the place picker result. Coordinates are
     * kept as strings, e.g. 22.3 becomes "22.3". If either one is empty, publish swaps in the
     * current user's stored coordinates.
     */
    String address = null, longitude = null, latitude = null;
    /**
     * Set by ShareTypeDialog: the school id only for shareType "2" and the class id only for "3".
     * Picking another type later does not reset an id that was set earlier.
     */
    String shareSchoolId = null;
    String shareClassId = null;
    Integer shareReclassify = null;

    /**
     * True when the screen was opened from a saved draft. Saving then replaces the matching draft,
     * and a successful publish deletes it.
     */
    boolean isLocalVideo = false;
    String certificateFilePath = "";
    String certificateUrl = "";

    /**
     * 照片选择
     */
    PhotoPopupWindow mPhotoPopupWindow;
    /**
     * Created lazily by getTakePhoto. invokeParam keeps a TakePhoto call that is waiting for a
     * permission answer, so the call can be replayed later.
     */
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    /**
     * Photo entry: no cover extra is passed, because onCreate uses the photo itself as the cover.
     */
    public static void jumpPublishImage(Activity activity, String filePath) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("filePath", filePath);
        activity.startActivity(intent);
    }

    /**
     * Video entry: filePath is the video and coverPath is its thumbnail. Both must be non-empty
     * before sending is allowed.
     */
    public static void jumpPublishVideo(Activity activity, String filePath, String coverPath, long duration) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("filePath", filePath);
        intent.putExtra("coverPath", coverPath);
        intent.putExtra("duration", duration);
        activity.startActivity(intent);
    }

    /**
     * Draft entry: the stored fileUrl and logo are the local paths saved by the draft button. The
     * content extra restores the caption.
     */
    public static void jumpPublishLocalVideo(Activity activity, VideoBean videoBean) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("filePath", videoBean.getFileUrl());
        intent.putExtra("coverPath", videoBean.getLogo());
        intent.putExtra("duration", videoBean.getDuration());
        intent.putExtra("content", videoBean.getContent());
        intent.putExtra("isLocalVideo", true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores any pending pick or capture state from the bundle, which was saved in
        // onSaveInstanceState, before the views are built.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        fileType = getIntent().getIntExtra("type", 1);
        mFilePath = getIntent().getStringExtra("filePath");
        mCoverPath = getIntent().getStringExtra("coverPath");
        content = getIntent().getStringExtra("content");
        isLocalVideo = getIntent().getBooleanExtra("isLocalVideo", false);
        duration = getIntent().getLongExtra("duration", 0);

        etContent = findViewById(R.id.et_content);
        tvTitle = findViewById(R.id.txt_title);
        tvSendTo = findViewById(R.id.tv_send_to);
        tvAddress = findViewById(R.id.tv_address);
        horizontalListView = findViewById(R.id.ll_lable);

        tvTitle.setText("发布");
        findViewById(R.id.btn_title_back).setOnClickListener(this);

        imageView = findViewById(R.id.iv_production);
        Uri uri = Uri.parse(mFilePath);
        if (fileType == 2) {
            // A gallery content: URI is turned into a real file path, because uploadImgFile builds
            // a java.io.File from it and the photo also serves as its own cover.
            if (mFilePath.indexOf("content:") == 0) {
                mFilePath = FileUtil.getRealPathFromUri(this, uri);
            }
            mCoverPath = mFilePath;
        } else {
            // Only videos can change their cover. Tapping the preview asks for permissions and
            // then opens the photo popup.
            imageView.setOnClickListener(this);
            findViewById(R.id.tv_change_cover).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_change_cover_bg).setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isEmpty(content)) {
            etContent.setText(content);
        }

        // The signature is the current time, so Glide uses a new cache key on every load and does
        // not show a stale image cached for the same path.
        Glide.with(this).load(mCoverPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .error(R.color.gray)
                .into(imageView);

        findViewById(R.id.bt_gambit).setOnClickListener(this);
        findViewById(R.id.bt_at_friend).setOnClickListener(this);
        findViewById(R.id.ll_target).setOnClickListener(this);
        findViewById(R.id.ll_send_school).setOnClickListener(this);
        findViewById(R.id.bt_send).setOnClickListener(this);
        findViewById(R.id.tv_send_to).setOnClickListener(this);
        // Drafts exist only for videos, so the draft button is hidden for photos.
        if (fileType == 1) {
            findViewById(R.id.bt_draft).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_draft).setOnClickListener(this);
        } else {
            findViewById(R.id.bt_draft).setVisibility(View.GONE);
        }

        // Tapping a place in the row copies its name and coordinates into the shared place fields.
        // A null selection only blanks the label; the stored place fields keep their earlier
        // values.
        publishPoiAdapter = new PublishPoiAdapter(this, poiList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object obj) {
                tvAddress.setText("");
                if (obj != null) {
                    PoiBean poiBean = (PoiBean) obj;
                    if (poiBean != null) {
                        tvAddress.setText(poiBean.getName());
                        address = poiBean.getName();
                        longitude = poiBean.getLongitude() + "";
                        latitude = poiBean.getLatitude() + "";
                        tvAddress.setText(address);
                    }
                }
            }
        });
        horizontalListView.setAdapter(publishPoiAdapter);

        // The first callback picks from the gallery and the second captures with the camera into a
        // timestamped jpg under external storage "/temp/". Both turn on image correction and
        // compression before starting. The result arrives in takeSuccess.
        mPhotoPopupWindow = new PhotoPopupWindow(this, v -> {
            TakePhoto takePhoto = getTakePhoto();
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());

            configCompress(takePhoto);
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            takePhoto.onPickFromGallery();
        }, v -> {
            TakePhoto takePhoto = getTakePhoto();
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // The camera writes the capture to this file URI. The compressed copy's path is what
            // takeSuccess reports.
            Uri imageUri = Uri.fromFile(file);
            configCompress(takePhoto);
            takePhoto.onPickFromCapture(imageUri);
        });

        //设置内容格式
        initView();
        getUserInfo();
        // The search object and its listener must exist before initLocation, because the first
        // location fix calls searchNearby on mPoiSearch.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(mPoiSearchListener);
        initLocation();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the answer to TakePhoto's permission manager. This lets it resume the call held
        // in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Wraps TakePhotoImpl in a proxy that calls invoke() below before each TakePhoto method, so
     * permission checks happen before a pick or capture.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null)
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only the first image is used. Its compressed path goes through the main-thread handler
        // with what = 2, although handleMessage does not check what.
        TImage image = result.getImages().get(0);
        Message message = new Message();
        message.what = 2;
        message.obj = image.getCompressPath();
        handler.sendMessage(message);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means the permission request is under way. The call is kept so
        // onRequestPermissionsResult can hand it back to the permission manager.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 百度定位
     */
    LocationClient locationClient;
    PoiSearch mPoiSearch;
    BDLocation mLocation;
    List<PoiBean> resultList;
    /**
     * Converts each found place into a PoiBean and refreshes the place row. Setting resultList
     * also tells the location listener to stop the client on its next fix.
     */
    OnGetPoiSearchResultListener mPoiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Closes the progress dialog opened by initLocation once search results come back.
            commonDialog.dismissProgressDialog();
            resultList = new ArrayList<>();
            List<PoiInfo> infoList = poiResult.getAllPoi();
            // A search that found nothing nearby gives no list, and so an empty row of places.
            if (infoList != null) {
                for (PoiInfo poiInfo : infoList) {
                    resultList.add(new PoiBean(poiInfo));
                }
            }
            publishPoiAdapter.update(resultList);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * Shows a progress dialog and asks for a location fix every 4000 ms. While resultList is still
     * null, each fix starts a nearby search. The first fix after results have arrived stops the
     * client.
     */
    private void initLocation() {
        commonDialog.showProgressDialog("正在获取位置....");
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(4 * 1000);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                mLocation = bdLocation;
                if (resultList == null) {
                    // The search is started from the UI thread, because the location callback is
                    // not tied to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Searches within 5000 metres of the fix, with the fixed keyword
                            // shown, returning the first page of up to 30 places.
                            mPoiSearch.searchNearby(new PoiNearbySearchOption()
                                    .location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                                    .keyword("写字楼")
                                    .radius(5000)
                                    .pageCapacity(30)
                                    .pageNum(0)
                            );
                        }
                    });
                } else {
                    locationClient.stop();
                }
            }
        });
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Backing lists given to the rich editor. The real tagged users and topics are read back later
     * through getRealUserList and getRealTopicList.
     */
    List<TopicModel> topicModelsEd = new ArrayList<>();
    List<UserModel> nameListEd = new ArrayList<>();

    private void initView() {
        new RichEditBuilder()
                .setEditText(etContent)
                .setTopicModels(topicModelsEd)
                .setUserModels(nameListEd)
                .setColorAtUser("#36648B")
                .setColorTopic("#36648B")
                .setEditTextAtUtilJumpListener(new OnEditTextUtilJumpListener() {
                    @Override
                    public void notifyAt() {

                    }

                    @Override
                    public void notifyTopic() {

                    }

                })
                .builder();
    }

    @Override
    public void onBackPressed() {
        // Leaves only when the user confirms the dialog; dismissing it keeps the screen open.
        commonDialog.showDialog("退出发布", "作品未保存是否退出?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PublishActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Counts the caption without tag markup: it takes off two characters plus the name for each
     * topic, and one character plus the name for each user. Example: 13 characters holding topic
     * "art" and user "Ann" gives 13 - 5 - 4 = 4.
     */
    public int getContentLength() {
        String content = etContent.getText().toString();
        int length = content.length();
        List<TopicModel> realTopicList = etContent.getRealTopicList();
        if (realTopicList != null && realTopicList.size() > 0) {
            for (TopicModel model : realTopicList) {
                length -= (2 + model.getTopicName().length());
            }
        }
        List<UserModel> realUserList = etContent.getRealUserList();
        if (realUserList != null && realUserList.size() > 0) {
            for (UserModel model : realUserList) {
                length -= (1 + model.getUser_name().length());
            }
        }
        return length;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_send) {
            // The caption is captured here because the upload callbacks read this field later,
            // after the network calls finish.
            content = etContent.getText().toString();
            if (getContentLength() > 60) {
                ToastUtil.show("内容不能超过60个字符!.");
                return;
            }
            if (fileType == 1) {
                if (StringUtil.isEmpty(mFilePath) || StringUtil.isEmpty(mCoverPath)) {
                    ToastUtil.show("视频和封面文件不能为空.");
                    return;
                }
                // For a video, the cover is uploaded first as type 2; the video upload follows
                // from that upload's success callback.
                uploadImgFile(2, mCoverPath);
            } else if (fileType == 2) {
                if (StringUtil.isEmpty(mFilePath)) {
                    ToastUtil.show("照片文件不能为空.");
                    return;
                }
                // For a photo, a single upload as type 1 is followed directly by publish.
                uploadImgFile(1, mFilePath);
            }
        } else if (v.getId() == R.id.tv_send_to) {
            ShareTypeDialog dialog = new ShareTypeDialog();
            // The dialog gets mUserCompleteInfoBean, which stays null until getUserInfo returns.
            dialog.show(getSupportFragmentManager(), "", new ShareTypeDialog.ShareTypeSelectListen() {
                @Override
                public void confirm(String shareType, String shareId, String title, Integer recalssify) {
                    PublishActivity.this.shareType = shareType;
                    tvSendTo.setText(title);
                    if (PublishActivity.this.shareType.equals("2")) {
                        PublishActivity.this.shareSchoolId = shareId;
                    } else if (PublishActivity.this.shareType.equals("3")) {
                        PublishActivity.this.shareClassId = shareId;
                    }
                    PublishActivity.this.shareReclassify = recalssify;
                }
            }, mUserCompleteInfoBean);
        } else if (v.getId() == R.id.bt_gambit) {
            Intent intent = new Intent(this, SelectTopicActivity.class);
            startActivityForResult(intent, REQUEST_TOPIC_CODE_CLICK);

        } else if (v.getId() == R.id.bt_at_friend) {
            Intent intent = new Intent(this, SelectFriendActivity.class);
            startActivityForResult(intent, REQUEST_USER_CODE_CLICK);

        } else if (v.getId() == R.id.ll_target) {
            Intent intent = new Intent(this, SelectPoiActivity.class);
            startActivityForResult(intent, 1003);
        } else if (v.getId() == R.id.bt_draft) {
            // Saves the video as a draft with fileType 1 and the current time, then jumps to home
            // tab 3. No network call is made.
            VideoBean videoBean = new VideoBean();
            videoBean.setLogo(mCoverPath);
            videoBean.setFileType(1);
            videoBean.setFileUrl(mFilePath);
            videoBean.setContent(etContent.getText().toString());
            videoBean.setDuration(duration);
            videoBean.setAddTime(System.currentTimeMillis());
            addLocalVideo(videoBean);
            ToastUtil.show("保存成功!");
            HomeActivity.jump(this, 3);
        } else if (v.getId() == R.id.btn_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_production) {
            initPermission();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the place search and stops location updates so no callbacks reach a destroyed
        // activity.
        super.onDestroy();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    private void initPermission() {
        // Requests the camera and storage permission groups. The popup opens only on grant; a
        // denial does nothing.
        PermissionUtils.permission(
                "android.permission-group.CAMERA",
                "android.permission-group.STORAGE"
        ).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                View v = getWindow().getDecorView();
                mPhotoPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            @Override
            public void onDenied() {

            }
        }).request();
    }

    /**
     * Describes a 300 by 300 crop done by TakePhoto's own cropper. Here it is used only by
     * configCompress to size the compression.
     */
    public CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        int crop_width = 300;
        int crop_height = 300;
        builder.setOutputX(crop_width).setOutputY(crop_height);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    private void configCompress(TakePhoto takePhoto) {
        int maxSize = 100;
        int width = getCropOptions().getOutputX();
        int height = getCropOptions().getOutputY();
        CompressConfig config;
        // The crop options always use the own cropper, so this branch runs: at most 100 * 1024 =
        // 102400 bytes and at most 300 pixels on the longer side, keeping the raw file.
        if (getCropOptions().isWithOwnCrop()) {
            config = new CompressConfig.Builder().setMaxSize(maxSize * 1024).setMaxPixel(width >= height ? width : height).enableReserveRaw(true)
                    .create();
        } else {
            config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxHeight(height).setMaxWidth(width).setMaxSize(maxSize * 1024).create());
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
     * Runs on the main thread, so Glide and the popup can be touched from here after takeSuccess.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The cover is replaced and reloaded only when the new path is non-empty. The popup is
            // closed in every case.
            mCoverPath = (String) msg.obj;
            if (!StringUtil.isEmpty(mCoverPath)) {
                Glide.with(PublishActivity.this)
                        .load(mCoverPath)
                        .into(imageView);
            }
            mPhotoPopupWindow.dismiss();
        }
    };

    /**
     * Drafts are stored under "local_video_" plus the user id. When editing a draft, the first
     * entry with the same fileUrl is removed before appending. The edited draft therefore moves to
     * the end, while new recordings are always appended.
     */
    public void addLocalVideo(VideoBean videoBean) {
        List<VideoBean> videoListBean = ZHESharedPreferencesUtils.getVideoListBean(this, "local_video_" + CurrentUser.getUserInfo().getUserId());
        if (videoListBean == null) {
            videoListBean = new ArrayList<>();
        }
        if (isLocalVideo) {
            for (int i = 0; i < videoListBean.size(); i++) {
                VideoBean videoBean2 = videoListBean.get(i);
                if (videoBean.getFileUrl().equals(videoBean2.getFileUrl())) {
                    videoListBean.remove(i);
                    break;
                }
            }
        }
        videoListBean.add(videoBean);
        ZHESharedPreferencesUtils.putBean(this, "local_video_" + CurrentUser.getUserInfo().getUserId(), videoListBean);
    }

    /**
     * Removes the first draft whose fileUrl equals filePath. If no list is stored, nothing is
     * written.
     */
    public void delLocalVideo(String filePath) {
        List<VideoBean> videoListBean = ZHESharedPreferencesUtils.getVideoListBean(this, "local_video_" + CurrentUser.getUserInfo().getUserId());
        if (videoListBean == null) {
            return;
        }
        for (int i = 0; i < videoListBean.size(); i++) {
            VideoBean videoBean2 = videoListBean.get(i);
            if (filePath.equals(videoBean2.getFileUrl())) {
                videoListBean.remove(i);
                break;
            }
        }
        ZHESharedPreferencesUtils.putBean(this, "local_video_" + CurrentUser.getUserInfo().getUserId(), videoListBean);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // TakePhoto is handed every result first so that its own gallery, camera and crop results
        // are processed.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);

        // The place picker answers with 200 rather than RESULT_OK. Its choice overrides the place
        // row, so the row's check mark is cleared.
        if (requestCode == 1003 && resultCode == 200) {
            address = data.getStringExtra("poiName");
            longitude = data.getStringExtra("longitude");
            latitude = data.getStringExtra("latitude");
            tvAddress.setText(address);

            publishPoiAdapter.cleanCheckd();

        } else if (resultCode == Activity.RESULT_OK) {
            // A picked user or topic that is already tagged, matched by user_id or topicId, is
            // skipped so the same tag is not inserted twice.
            boolean isRepeat = false;
            switch (requestCode) {
                case REQUEST_USER_CODE_CLICK:
                    UserModel userModel = (UserModel) data.getSerializableExtra("data");
                    if (userModel == null) {
                        break;
                    }
                    List<UserModel> existList1 = etContent.getRealUserList();
                    for (UserModel modelSel : existList1) {
                        if (modelSel.getUser_id().equals(userModel.getUser_id())) {
                            isRepeat = true;
                            break;
                        }
                    }
                    if (!isRepeat) {
                        etContent.resolveAtResult(userModel);
                    }
                    break;
                case REQUEST_TOPIC_CODE_CLICK:
                    TopicModel topicModel = (TopicModel) data.getSerializableExtra("data");
                    if (topicModel == null) {
                        break;
                    }
                    List<TopicModel> existList2 = etContent.getRealTopicList();
                    for (TopicModel modelSel : existList2) {
                        if (modelSel.getTopicId().equals(topicModel.getTopicId())) {
                            isRepeat = true;
                            break;
                        }
                    }
                    if (!isRepeat) {
                        etContent.resolveTopicResult(topicModel);
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns an empty list when no one is tagged. publish then sends an empty string instead of
     * JSON.
     */
    public List<AtUserId> getAtUserIdList() {
        List<AtUserId> atUserIds = new ArrayList<>();
        List<UserModel> realUserList = etContent.getRealUserList();
        if (realUserList != null && realUserList.size() > 0) {
            for (UserModel model : realUserList) {
                atUserIds.add(new AtUserId(model.getUser_id()));
            }
        }
        return atUserIds;
    }

    /**
     * Topic ids are parsed with Integer.valueOf, so a non-numeric id throws NumberFormatException.
     */
    public List<LableId> getCheckdLableIdList() {
        List<LableId> lableIds = new ArrayList<>();

        List<TopicModel> realTopicList = etContent.getRealTopicList();
        if (realTopicList != null && realTopicList.size() > 0) {
            for (TopicModel model : realTopicList) {
                if (!lableIds.contains(model.getTopicId())) {
                    lableIds.add(new LableId(Integer.valueOf(model.getTopicId())));
                }
            }
        }

        return lableIds;
    }

    /**
     * 上传文件
     */
    private void uploadImgFile(int type, String mFilePath) {
        // Uploads one file as the multipart part "file". For type 1 (photo) it publishes with
        // fileType "2", using the same URL as both cover and file. For type 2 (video cover) it
        // passes the cover URL on to uploadVideoFile.
        commonDialog.showProgressDialog("正在发布作品...");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(mFilePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), requestBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitFactoryUtill.getUploadInstance(UploadApiService.class)
                .upload(parts)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UploadResultBean>(this) {
                    @Override
                    protected void onHandleSuccess(UploadResultBean bean) {
                        if (type == 1) {
                            // Size in whole kilobytes by integer division, e.g. 2560000 bytes
                            // gives "2500".
                            String fileSizeStr = String.valueOf(file.length() / 1024);
                            publish(bean.getUrl(), String.valueOf(System.currentTimeMillis()), bean.getUrl(), "2", content, shareType, address, longitude, latitude, shareSchoolId, shareClassId, getAtUserIdList(), getCheckdLableIdList(), 0, fileSizeStr, shareReclassify);
                        } else if (type == 2) {
                            // The activity field is used here because the parameter mFilePath
                            // holds the cover path in this call.
                            uploadVideoFile(PublishActivity.this.mFilePath, bean.getUrl());
                        }
                    }

                    @Override
                    protected void onHandleError(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        commonDialog.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        commonDialog.dismissProgressDialog();
                        ToastUtil.show("上传文件失败!");
                    }
                });
    }

    /**
     * Video length in seconds, measured in uploadVideoFile and sent to publish.
     */
    int videoTime;

    /**
     * 上传视频文件
     */
    private void uploadVideoFile(String mFilePath, String coverURL) {
        // Reads the length from MediaPlayer in milliseconds. If preparing fails, videoTime keeps
        // its earlier value, which starts at 0.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(mFilePath);
            mp.prepare();
            videoTime = mp.getDuration();
        } catch (Exception e) {

        }
        mp.release();
        // Milliseconds to whole seconds, e.g. 15400 becomes 15.
        if (videoTime > 0) {
            videoTime = videoTime / 1000;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(mFilePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), requestBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitFactoryUtill.getUploadInstance(UploadApiService.class)
                .upload(parts)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UploadResultBean>(this) {
                    @Override
                    protected void onHandleSuccess(UploadResultBean bean) {
                        String fileSizeStr = String.valueOf(file.length() / 1024);
                        // fileType "1" marks a video. The cover URL comes from the previous upload
                        // and the file URL from this one.
                        publish(coverURL, String.valueOf(System.currentTimeMillis()), bean.getUrl(), "1", content, shareType, address, longitude, latitude, shareSchoolId, shareClassId, getAtUserIdList(), getCheckdLableIdList(), videoTime, fileSizeStr, shareReclassify);
                    }

                    @Override
                    protected void onHandleError(String errorMsg) {
                        commonDialog.dismissProgressDialog();
                        ToastUtil.show(errorMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        commonDialog.dismissProgressDialog();
                        ToastUtil.show("上传文件失败!");
                    }
                });
    }

    /**
     * Sends the post metadata. Tag lists go as Gson JSON arrays, or as "" when empty. The unique
     * identifier is the current time in milliseconds as a string. On success it deletes the draft
     * if there was one, opens home index 2 and closes this screen.
     */
    private void publish(String coverUrl, String uniqueIdentifier, String fileUrl, String fileType, String content,
                         String shareType, String address, String longitude,
                         String latitude, String shareSchoolId, String shareClassId, List<AtUserId> atUserList,
                         List<LableId> attachLabel, Integer videoLength, String fileSize, Integer shareReclassify) {
        // If either coordinate is missing, both are replaced, so a pair is never mixed from two
        // sources.
        if (StringUtil.isEmpty(longitude) || StringUtil.isEmpty(latitude)) {
            longitude = CurrentUser.getLongitude();
            latitude = CurrentUser.getLatitude();
        }
        Gson gson = new Gson();
        String tmpAttachLabel = "";
        if (attachLabel != null && attachLabel.size() > 0) {
            tmpAttachLabel = gson.toJson(attachLabel);
        }
        String tmpAtUserList = "";
        if (atUserList != null && atUserList.size() > 0) {
            tmpAtUserList = gson.toJson(atUserList);
        }

        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .publish(coverUrl, uniqueIdentifier, fileUrl, fileType, content, shareType, address, longitude,
                        latitude, shareSchoolId, shareClassId, tmpAtUserList, tmpAttachLabel, videoLength, fileSize, shareReclassify)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<VideoBean>(this) {
                    @Override
                    protected void onHandleSuccess(VideoBean videoBean) {
                        commonDialog.dismissProgressDialog();
                        if (isLocalVideo) {
                            // The field holds the same local path that addLocalVideo stored as the
                            // draft's fileUrl, so this finds the draft.
                            delLocalVideo(PublishActivity.this.mFilePath);
                        }
                        ToastUtil.show("发布成功!");
                        HomeActivity.jumpIndexFragnment(PublishActivity.this, 2);
                        finish();
                    }

                    @Override
                    protected void onHandleError(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        commonDialog.dismissProgressDialog();
                    }
                });
    }


    /**
     * The adapter is built with this list before any search has run. Search results later replace
     * the list through update.
     */
    List<PoiBean> poiList;
    PublishPoiAdapter publishPoiAdapter;
    HorizontalListView horizontalListView;

    private void getLableList() {
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .getLableList()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<LabelBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<LabelBean> labelBeans) {

                    }
                });
    }

    /**
     * Fetches the current user's profile. The result is stored only for the share-type dialog's
     * choices.
     */
    private void getUserInfo() {
        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .getUserInfo(null)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UserCompleteInfoBean>(this) {
                    @Override
                    protected void onHandleSuccess(UserCompleteInfoBean userCompleteInfoBean) {
                        mUserCompleteInfoBean = userCompleteInfoBean;
                    }
                });
    }
}
