/*
 * Shows a paged private conversation with one other user, whose id and display name arrive as
 * intent extras written by jump. Pages of messages come from MessageApiService into dataList, and
 * the adapter is refreshed from it. Pull-to-refresh restarts at page 1 and load-more asks for the
 * next page. Text is sent from the keyboard's send action. An image goes through a permission
 * request, a gallery-or-camera popup, the compressing TakePhoto flow and an upload, and the
 * returned URL is then sent as an image message. After any successful send the list reloads from
 * page 1, and the conversation is marked read on creation and on every resume. TakePhoto only
 * works if it gets the activity's lifecycle callbacks, so onCreate, onSaveInstanceState,
 * onActivityResult and onRequestPermissionsResult all forward to it.
 */
package hk.taldazo.zheducation.module.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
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

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.account.PhotoPopupWindow;
import hk.taldazo.zheducation.module.my.adapter.ChatAdapter;
import hk.taldazo.zheducation.net.api.MessageApiService;
import hk.taldazo.zheducation.net.api.UploadApiService;
import hk.taldazo.zheducation.net.dot.UploadResultBean;
import hk.taldazo.zheducation.net.dot.message.FriendMessageBean;
import hk.taldazo.zheducation.utils.PermissionUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChatActivity extends BaseAppCompatActivity implements
        OnRefreshListener,
        OnLoadMoreListener,
        View.OnClickListener,
        TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Number of messages asked for in each privateMessageList request.
     */
    final int PAGE_SIZE = 20;

    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recyclerView;
    ChatAdapter messageAdapter;
    List<FriendMessageBean> dataList;

    /**
     * One-based number of the last page requested. onRefresh sets it back to 1, onLoadMore raises
     * it, and a failed later page lowers it again.
     */
    private int currentPage = 1;

    /**
     * The extra keys "userId" and "userName" must match the ones read in onCreate. The id is
     * boxed, so it has to be non-null when it is unboxed into the intent.
     */
    public static void jump(Context context, Integer userId, String userName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        context.startActivity(intent);
    }

    Integer userId;
    String userName;
    EditText et_chat;

    /**
     * 先申请权限,再弹窗拍照/相册
     */
    PhotoPopupWindow mPhotoPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The TakePhoto instance is created lazily by getTakePhoto and restores its own pending
        // state from the saved bundle before any pick can start.
        getTakePhoto().onCreate(savedInstanceState);

        // Falls back to 0 when the "userId" extra is absent. That value is then used as the
        // conversation and receiver id for every request and for readUser.
        userId = getIntent().getIntExtra("userId", 0);
        userName = getIntent().getStringExtra("userName");
        setTitleText(userName);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_send_img).setOnClickListener(this);

        // Passes the logged-in user's id and the current dataList, which has not yet been assigned
        // at this point; the first successful page load hands the real list over through
        // updateData. The click callback only defers to the base OnClickCallBack.
        messageAdapter = new ChatAdapter(this, CurrentUser.getUserInfo().getUserId(), dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object item) {
                super.OnClickCall(v, item);
            }
        });
        recyclerView.setAdapter(messageAdapter);
        // Loads the first page right away. Its success handler replaces dataList and stops both
        // spinners.
        getPrivateMessageList(currentPage);

        et_chat = findViewById(R.id.et_chat);
        et_chat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled, and returning false keeps the editor's
                // default handling. Content that StringUtil.isEmpty rejects shows a toast and
                // sends nothing.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = et_chat.getText().toString();
                    if (!StringUtil.isEmpty(content)) {
                        // Message type 1 is text, so url and ext are null. The input box is
                        // cleared only after the server confirms, in sendPrivateMessage's success
                        // handler.
                        sendPrivateMessage(userId, 1, content, null, null);
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // Hides the keyboard through whichever view has focus. If there is no
                            // input manager or no focused view, the keyboard stays up.
                            View view = getCurrentFocus();
                            if (view != null) {
                                IBinder iBinder = view.getWindowToken();
                                imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    } else {
                        ToastUtil.show("内容不能为空!");
                    }
                }
                return false;
            }
        });

        // The first handler picks from the gallery and the second captures with the camera. Both
        // make sure the temp directory under external storage exists, and both set compression
        // before starting TakePhoto, so takeSuccess receives a compressed path.
        mPhotoPopupWindow = new PhotoPopupWindow(this,
                (View v) -> {
                    configCompress(getTakePhoto());
                    configTakePhotoOption(getTakePhoto());
                    File file = new File(Environment
                            .getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    getTakePhoto().onPickFromGallery();
                },
                (View v) -> {
                    File file = new File(Environment
                            .getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    // The camera writes its picture to this file URI, which TakePhoto then
                    // compresses.
                    Uri imageUri = Uri.fromFile(file);
                    configCompress(getTakePhoto());
                    getTakePhoto().onPickFromCapture(imageUri);
                });

        // Tells the server that messages from this user have been read.
        readUser(userId);
    }

    @Override
    public void onClick(View v) {
        // Clicking the image button only requests permissions; the photo popup appears only when
        // they are granted.
        if (v.getId() == R.id.iv_send_img) {
            /*
             * 1.申请权限
             * 2.拍照/相册 发送 uri
             * */
            initPermission();
        }
    }


    @Override
    public void takeSuccess(TResult result) {
        // Takes the compressed path of the first returned image, dismisses the popup, and then
        // uploads.
        String path = result.getImages().get(0).getCompressPath();
        mPhotoPopupWindow.dismiss();
        //选取/拍照成功,上传
        uploadFile(path);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failed pick only closes the popup. Nothing is uploaded, and no message is shown.
        mPhotoPopupWindow.dismiss();
    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into the bundle before the base class saves its own.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets TakePhoto finish the gallery or camera flow and call back
        // takeSuccess or takeFail.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the system's answer into TakePhoto's permission type. PermissionManager then
        // resumes or drops the call saved in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * The TakePhoto call that was held back while a permission answer was pending. It is set in
     * invoke and replayed in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called by the invocation handler before each TakePhoto method. When the check returns
        // WAIT, the call is kept so it can run after the user answers the permission dialog.
        PermissionManager.TPermissionType permission = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(permission)) {
            this.invokeParam = invokeParam;
        }
        return permission;
    }

    /**
     * 拍照/相册权限
     */
    private void initPermission() {
        // Asks for the camera and storage permission groups. When they are granted, the popup is
        // shown at the bottom centre of the window's decor view; a denial does nothing.
        PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        View rootview = getWindow().getDecorView();
                        mPhotoPopupWindow.showAtLocation(rootview,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wraps a TakePhotoImpl in TakePhotoInvocationHandler so each call passes through
            // invoke for permission checks, with this activity as the result listener. The one
            // instance is kept, so saved and restored state belong to the same object.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    public void onLoadMore() {
        // The page number advances before the request is made; a failed request rolls it back.
        currentPage++;
        getPrivateMessageList(currentPage);
    }

    @Override
    public void onRefresh() {
        // Refresh always starts over at page 1, whose result replaces dataList instead of being
        // appended.
        currentPage = 1;
        getPrivateMessageList(currentPage);


    }

    @Override
    protected void onResume() {
        // Marks the conversation read again each time the screen comes back to the foreground.
        readUser(userId);
        super.onResume();
    }

    /**
     * 初始化裁切参数
     *
     * @return
     */
    public CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // A 300 by 300 output with TakePhoto's own crop. Within this class these values feed only
        // the compression limits in configCompress.
        builder.setOutputX(300).setOutputY(300);//裁切的宽和高
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    /**
     * 配置拍照/图库 压缩属性
     *
     * @param takePhoto
     */
    private void configCompress(TakePhoto takePhoto) {
        // 100 * 1024 = 102400 bytes.
        int maxSize = 100 * 1024;//压缩后的最大值
        int width = getCropOptions().getOutputX();
        int height = getCropOptions().getOutputY();
        boolean showProgressBar = true;//显示进度条
        boolean enableRawFile = true;//保留原图
        CompressConfig config;
        if (getCropOptions().isWithOwnCrop()) {
            // The pixel limit is the larger of the crop width and height, so 300 x 300 gives 300.
            config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width >= height ? width : height).enableReserveRaw(enableRawFile).create();
        } else {
            LubanOptions option = new LubanOptions.Builder().setMaxHeight(height).setMaxWidth(width).setMaxSize(maxSize).create();
            config = CompressConfig.ofLuban(option);
            config.enableReserveRaw(enableRawFile);
        }
        // Applies the config to every later pick or capture and shows a progress bar while
        // compressing.
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    /**
     * 配置拍照/图库 选项
     *
     * @param takePhoto
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses the system gallery rather than TakePhoto's own picker, with TakePhoto's image
        // correction turned on.
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void uploadFile(String path) {
        // The dialog closes when the upload fails, or right after the image message request has
        // been started on success.
        commonDialog.showProgressDialog("发送中...");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        File file = new File(path);
        //表单类型
        RequestBody params = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);

        String filename = file.getName();
        // A single form part named "file" that carries the file's own name. Only the parts list is
        // passed to upload.
        builder.addFormDataPart("file", filename, params);
        List<MultipartBody.Part> parts = builder.build().parts();

        RetrofitFactoryUtill.getInstance(UploadApiService.class)
                .upload(parts)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UploadResultBean>(this) {
                    @Override
                    protected void onHandleSuccess(UploadResultBean resultBean) {
                        //发送消息
                        sendPrivateMessage(userId, 2, null, resultBean.getUrl(), null);
                        commonDialog.dismissProgressDialog();
                    }

                    @Override
                    protected void onHandleError(String message) {
                        commonDialog.dismissProgressDialog();
                    }
                });
    }


    private void getPrivateMessageList(Integer pageNo) {
        RetrofitFactoryUtill.getInstance(MessageApiService.class)
                .privateMessageList(userId, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<FriendMessageBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<FriendMessageBean> messages) {
                        // Page 1 replaces the list; later pages are appended, creating the list if
                        // no first page ever arrived. A later page with no list adds nothing.
                        if (pageNo == 1) {
                            dataList = messages;
                        } else {
                            if (dataList == null) {
                                dataList = new ArrayList<>();
                            }
                            if (messages != null) {
                                dataList.addAll(messages);
                            }
                        }
                        // The same handler serves refresh and load-more, so both spinners are
                        // stopped whichever gesture started the request.
                        messageAdapter.updateData(dataList);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onHandleError(String message) {
                        ToastUtil.show(message);
                        // A failed first page leaves currentPage at 1. For example, if loading
                        // page 3 fails, currentPage goes back to 2, so the next load-more asks for
                        // page 3 again.
                        if (pageNo > 1) {
                            currentPage = pageNo - 1;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * messageType: 消息类型(1/文字，2/图片)
     * content: 消息内容(消息类型为文字时)
     * url: 地址(消息类型为图片时)
     * ext: 拓展字段
     */
    private void sendPrivateMessage(Integer receiverId,
                                    Integer messageType,
                                    String content,
                                    String url,
                                    String ext) {
        RetrofitFactoryUtill.getInstance(MessageApiService.class)
                .sendPrivateMessage(receiverId, messageType, content, url, ext)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String result) {
                        // Clears the input and reloads from page 1 so the sent message appears. It
                        // also closes any progress dialog, such as the one opened for an image
                        // upload.
                        ToastUtil.show("发送成功!");
                        et_chat.setText("");
                        onRefresh();
                        commonDialog.dismissProgressDialog();
                    }

                    @Override
                    protected void onHandleError(String message) {
                        ToastUtil.show(message);
                        commonDialog.dismissProgressDialog();
                    }
                });
    }

    /**
     * 将与该用户的消息置已读
     *
     * @param userId
     */
    private void readUser(Integer userId) {
        // The response body is ignored, and this observer adds no error handling of its own.
        RetrofitFactoryUtill.getInstance(MessageApiService.class)
                .readUser(userId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String result) {

                    }
                });
    }
}
