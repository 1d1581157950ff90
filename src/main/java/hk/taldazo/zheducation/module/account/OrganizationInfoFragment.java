/*
 * Lets an organization account view and edit its profile: when the view is created it loads the
 * current profile and the province list over the network, fills the form, and on save sends name,
 * logo URL, region ids and description back. Images come from the gallery or camera through a
 * popup, and the isSelectHeadPortrait flag set by the tapped view decides whether the image is
 * cropped and whether it becomes the logo or the certificate. A picked image goes from takeSuccess
 * through a Handler message to a preview and a multipart upload, and the returned URL is kept in a
 * field that the save step reads. Regions come from a three-level wheel dialog that fetches each
 * lower level when the level above is chosen, and chosen beans override the profile's stored ids
 * at save time.
 */
package hk.taldazo.zheducation.module.account;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.module.wheelview.WheelViewItemBean;
import cc.anr.uiassistant.module.wheelview.WheelViewOnSelectdChangeListener;
import cc.anr.uiassistant.module.wheelview.WheelViewThreeDialog;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.uitl.ImageRotateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.CommonDialog;
import hk.taldazo.zheducation.module.myclass.PhotoInfoActivity;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.api.UploadApiService;
import hk.taldazo.zheducation.net.dot.UploadResultBean;
import hk.taldazo.zheducation.net.dot.common.CityBean;
import hk.taldazo.zheducation.net.dot.common.CountyBean;
import hk.taldazo.zheducation.net.dot.common.ProvinceBean;
import hk.taldazo.zheducation.net.dot.my.UserOrganizationInfoBean;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.utils.PermissionUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Extends TakePhotoFragment, so image results arrive through takeSuccess, takeFail and takeCancel.
 * Every click in the form goes to the single onClick below, which dispatches on the view id.
 */
public class OrganizationInfoFragment extends TakePhotoFragment implements View.OnClickListener {
    TextView roleText;

    PhotoPopupWindow mPhotoPopupWindow;
    CircleImageView imgHeadPortraitCamera;
    EditText etOrganizationSchoolName, etOrganizationCorpnName, etOrganizationCorpnId, etDescription;
    TextView tvOrganizationAddress;

    ImageButton ibAddCredentials;
    CheckBox cbxRead;
    // 选择资质
    ImageView ivCredentials;
    View rootView;
    int type;
    /**
     * Local paths of the last picked images; they feed the previews and the uploads.
     */
    String headPortraitFilePath = "";
    String certificateFilePath = "";
    /**
     * URLs returned by the upload service. An empty string means nothing has been uploaded or the
     * last upload failed, and save then falls back to the profile's logo.
     */
    String headPortraitUrl = "";
    String certificateUrl = "";
    /**
     * Must be set before the popup opens. The popup lambdas read it to choose crop or no crop, and
     * takeSuccess reads it again to route the result, so the result goes to whichever target the
     * flag names when it arrives.
     */
    Boolean isSelectHeadPortrait = true;//点击上传的是头像还是其他
    WheelViewThreeDialog wheelViewThreeDialog;
    /**
     * Each stays null until the user selects that wheel level. On save, a null bean means the id
     * stored in the profile is sent instead.
     */
    ProvinceBean provinceBean;
    CityBean cityBean;
    CountyBean countyBean;
    CommonDialog commonDialog;

    SchoolBean selectSchoolBean = null;
    /**
     * Null until getOrganizationInfo succeeds. Saving and the certificate preview both check it
     * before use.
     */
    UserOrganizationInfoBean userInfo = null;
    /**
     * Bound to the thread that constructs the fragment. Message what 1 carries a logo path and
     * what 2 a certificate path. Each case previews the image, uploads it, and dismisses the popup
     * even when the path is empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                headPortraitFilePath = (String) msg.obj;
                if (!StringUtil.isEmpty(headPortraitFilePath)) {
                    Glide.with(getContext()).load(headPortraitFilePath).into(imgHeadPortraitCamera);
                    uploadFile(headPortraitFilePath, 1);
                }
                mPhotoPopupWindow.dismiss();
            } else if (msg.what == 2) {
                certificateFilePath = (String) msg.obj;
                if (!StringUtil.isEmpty(certificateFilePath)) {
                    Glide.with(getContext()).load(certificateFilePath).into(ivCredentials);
                    uploadFile(certificateFilePath, 2);
                }
                mPhotoPopupWindow.dismiss();
            }
        }
    };


    /**
     * The type goes into the arguments Bundle so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static OrganizationInfoFragment newInstance(int type) {
        OrganizationInfoFragment fragment = new OrganizationInfoFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance; otherwise getArguments returns null here.
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_organization_info, container, false);
        // initView looks up views in rootView, so it must run after inflation. It also starts the
        // profile and province requests.
        initView();
        commonDialog = new CommonDialog(getContext());
        return rootView;

    }

    public void initView() {
        roleText = rootView.findViewById(R.id.txt_role);

        ((TextView) rootView.findViewById(R.id.txt_title)).setText("编辑个人资料");
        etOrganizationSchoolName = rootView.findViewById(R.id.et_organization_school_name);
        etOrganizationCorpnName = rootView.findViewById(R.id.et_organization_corpn_name);
        etOrganizationCorpnId = rootView.findViewById(R.id.et_organization_corpn_id);
        tvOrganizationAddress = rootView.findViewById(R.id.tv_organization_address);
        ibAddCredentials = rootView.findViewById(R.id.ib_add_credentials);
        etDescription = rootView.findViewById(R.id.et_description);
        cbxRead = rootView.findViewById(R.id.cbx_read);
        imgHeadPortraitCamera = rootView.findViewById(R.id.img_head_portrait_camera);

        imgHeadPortraitCamera.setOnClickListener(this);
        tvOrganizationAddress.setOnClickListener(this);
        rootView.findViewById(R.id.bt_save).setOnClickListener(this);
        rootView.findViewById(R.id.btn_title_back).setOnClickListener(this);

        // The first listener picks from the gallery and the second captures with the camera. Both
        // build fresh TakePhoto options and a new target file on each tap.
        mPhotoPopupWindow = new PhotoPopupWindow(getActivity(), view -> {
            TakePhoto takePhoto = getTakePhoto();
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());

            configCompress(takePhoto);
            // This replaces the options set just above with a set that also turns off the
            // library's own gallery while keeping image correction.
            configTakePhotoOption(takePhoto);
            // The file name is the current time in milliseconds under a temp folder on external
            // storage. The folder is created if missing. In the gallery path the file is used only
            // as the crop output.
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            // A logo is cropped to the 300x300 size from getCropOptions, while a certificate is
            // taken whole.
            if (isSelectHeadPortrait) {
                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());    // 图库选择且裁剪
            } else {
                takePhoto.onPickFromGallery();  //图库选择
            }

        }, view -> {
            TakePhoto takePhoto = getTakePhoto();
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());

            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);

            // The camera path does not call configTakePhotoOption, so only the correction option
            // set above applies here.
            configCompress(takePhoto);
            if (isSelectHeadPortrait) {
                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
            } else {
                takePhoto.onPickFromCapture(imageUri);//拍照
            }
        });

        // 机构
        rootView.findViewById(R.id.ll_organization).setVisibility(View.VISIBLE);
        roleText.setText("机构");

        ivCredentials = rootView.findViewById(R.id.iv_credentials);
        ivCredentials.setOnClickListener(this);

        rootView.findViewById(R.id.ib_add_credentials).setOnClickListener(this);
        // Both requests run at the same time. The address dialog exists only after provinces
        // arrive, so an address tap before then does nothing.
        getProvince();
        getOrganizationInfo();
    }

    /**
     * Called only after userInfo has been assigned. The stored certificate is shown in
     * ibAddCredentials, and the logo falls back to the default portrait if loading fails.
     */
    public void showUserInfo() {
        if (!StringUtil.isEmpty(userInfo.getCertificate())) {
            Glide.with(getContext()).load(userInfo.getCertificate()).error(R.color.gray).into(ibAddCredentials);
        }
        if (!StringUtil.isEmpty(userInfo.getLogo())) {
            Glide.with(getContext()).load(userInfo.getLogo()).error(R.mipmap.default_head_portrait).into(imgHeadPortraitCamera);
        }

        // Null profile fields clear the text boxes rather than keep old text.
        etOrganizationSchoolName.setText(userInfo.getName() != null ? userInfo.getName() : "");
        etOrganizationCorpnName.setText(userInfo.getLegalName() != null ? userInfo.getLegalName() : "");
        etOrganizationCorpnId.setText(userInfo.getIdCardNo() != null ? userInfo.getIdCardNo() : "");
        // An empty description leaves the field as it is.
        if (!StringUtil.isEmpty(userInfo.getDescription())) {
            etDescription.setText(userInfo.getDescription());
        }
        // Names are joined with no separator: province "A", city "B", county "C" gives "ABC". A
        // fresh pick in the wheel dialog shows "A,B,C" instead.
        String address = "";
        if (userInfo.getProvinceName() != null) address += userInfo.getProvinceName();
        if (userInfo.getCityName() != null) address += userInfo.getCityName();
        if (userInfo.getCountyName() != null) address += userInfo.getCountyName();
        tvOrganizationAddress.setText(address);


    }

    /**
     * Asks for the camera and storage permission groups before showing the picker. The popup opens
     * at the bottom only when they are granted. Denial does nothing, so the tap then has no
     * visible effect.
     */
    private void initPermission() {
        PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {

                        mPhotoPopupWindow.showAtLocation(rootView,
                                Gravity.BOTTOM, 0, 0);
                    }

                    @Override
                    public void onDenied() {
                    }
                }).request();
    }

    /**
     * Built once the province list arrives, with that list as the first wheel.
     */
    private void initAddressDialog(List<WheelViewItemBean> provinceList) {
        wheelViewThreeDialog = new WheelViewThreeDialog(getContext(), provinceList);/*一级列表集合*/
        wheelViewThreeDialog.setWheelViewOnSelectdChangeListener(new WheelViewOnSelectdChangeListener() {
            @Override
            public void onSelectedChange(int level, int selectedIndex, Object value) {
                // Choosing a province stores it and fetches its cities into the second wheel.
                // Choosing a city fetches its counties into the third wheel.
                if (level == 1) {
                    provinceBean = (ProvinceBean) value;
                    getCity(provinceBean.getId());
                } else if (level == 2) {
                    cityBean = (CityBean) value;
                    getCounty(cityBean.getId());
                } else if (level == 3) {
                    countyBean = (CountyBean) value;
                }

            }

            @Override
            public void onSelected(Object provinceItem, Object cityItem, Object countyItem) {
                // The label is set only when all three levels have been chosen. Otherwise it is
                // cleared.
                if (provinceBean != null && cityBean != null && countyBean != null) {
                    tvOrganizationAddress.setText(provinceBean.getProvinceName() + "," + cityBean.getCityName() + "," + countyBean.getName());
                } else {
                    tvOrganizationAddress.setText("");
                }

            }
        });
    }


    @Override
    public void takeSuccess(TResult result) {
        // The original path is used rather than a compressed one. It is passed to
        // ImageRotateUtil.correctImage before being handed on.
        String filePathTemp = result.getImage().getOriginalPath();
        Uri sourceUri = Uri.parse(filePathTemp);
        ImageRotateUtil.of().correctImage(getContext(), sourceUri);

        // Delivered as a Handler message: what 1 for the logo, 2 for the certificate.
        if (isSelectHeadPortrait) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = filePathTemp;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = filePathTemp;
            handler.sendMessage(msg);

        }

    }

    /**
     * Failures and cancels are ignored, so the popup stays open and no field changes.
     */
    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void onClick(View v) {
        // The logo image and the certificate image share the same permission and popup flow and
        // differ only in the flag set first.
        if (v.getId() == R.id.img_head_portrait_camera) {
            isSelectHeadPortrait = true;
            initPermission();
        } else if (v.getId() == R.id.btn_title_back) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.iv_credentials) {
            isSelectHeadPortrait = false;
            initPermission();
        } else if (v.getId() == R.id.ib_add_credentials) {
            // Opens the certificate URL held in userInfo. A successful certificate upload
            // overwrites that URL, so the new image is shown. Until the profile has loaded this
            // tap does nothing.
            if (userInfo != null)
                PhotoInfoActivity.jump(getContext(), userInfo.getCertificate());
        } else if (v.getId() == R.id.tv_organization_address) {
            if (wheelViewThreeDialog != null)
                wheelViewThreeDialog.show();
        } else if (v.getId() == R.id.bt_save) {

            // Saving needs the loaded profile, because the fallback logo and region ids come from
            // it.
            if (userInfo == null) {
                ToastUtil.show("获取用户信息失败,无法编辑!");
                return;
            }
            String logo = userInfo.getLogo();

            String schoolName = etOrganizationSchoolName.getText().toString();
            String provinceId = userInfo.getProvinceId();
            String cityId = userInfo.getCityId();
            String countyId = userInfo.getCountyId();
            String description = etDescription.getText().toString();
            // Only the name is required; an empty description is sent as is.
            if (StringUtil.isEmpty(schoolName)) {
                ToastUtil.show("请输入机构名称!");
                return;
            }
            // A successfully uploaded logo URL wins. If it is empty, the logo already in the
            // profile is sent.
            String headPortraitUrlTemp = StringUtil.isEmpty(headPortraitUrl) ? logo : headPortraitUrl;
            // A region picked in the dialog wins over the profile's id. The call below repeats the
            // same test, so it sends the same ids.
            String provinceIdTemp = provinceBean != null ? provinceBean.getId() : provinceId;
            String cityIdTemp = cityBean != null ? cityBean.getId() : cityId;
            String countyIdTemp = countyBean != null ? countyBean.getId() : countyId;
            updateSchoolInfo(headPortraitUrlTemp,
                    schoolName,
                    provinceBean != null ? provinceBean.getId() : provinceIdTemp,
                    cityBean != null ? cityBean.getId() : cityIdTemp,
                    countyBean != null ? countyBean.getId() : countyIdTemp,
                    description
            );
        }

    }


    /**
     * 获取裁剪参数
     */
    public CropOptions getCropOptions() {
        // Each call builds a new 300x300 crop config that uses TakePhoto's own crop tool.
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(300).setOutputY(300);
        builder.setWithOwnCrop(true);

        return builder.create();
    }

    /**
     * 设置压缩规则
     */
    private void configCompress(TakePhoto takePhoto) {
        // 100 * 1024 = 102400, passed as the maximum size of the compressed image.
        int maxSize = 100 * 1024;
        int width = getCropOptions().getOutputX();
        int height = getCropOptions().getOutputY();
        boolean showProgressBar = true;
        boolean enableRawFile = true;
        CompressConfig config;
        // getCropOptions always sets withOwnCrop, so this branch is taken with max pixel max(300,
        // 300) = 300 and the raw file kept.
        if (getCropOptions().isWithOwnCrop()) {
            config = new CompressConfig.Builder()
                    .setMaxSize(maxSize)
                    .setMaxPixel(width >= height ? width : height)
                    .enableReserveRaw(enableRawFile)
                    .create();
        } else {
            config = CompressConfig.ofLuban(new LubanOptions.Builder()
                    .setMaxHeight(height)
                    .setMaxWidth(width)
                    .setMaxSize(maxSize)
                    .create());
            config.enableReserveRaw(enableRawFile);
        }
        // Compression runs with a progress bar.
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    /**
     * 设置TakePhoto参数
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }


    /**
     * Success stores the profile and fills the form. No error handler is given here, so on failure
     * userInfo stays null and save shows its warning.
     */
    public void getOrganizationInfo() {
        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .getOrganizationInfo()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UserOrganizationInfoBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UserOrganizationInfoBean userInfo) {
                        OrganizationInfoFragment.this.userInfo = userInfo;
                        showUserInfo();
                    }
                });
    }


    /**
     * uploadType 1 stores the result as the logo URL and 2 as the certificate URL. A progress
     * dialog stays open until the request succeeds or fails.
     */
    private void uploadFile(String filePath, int uploadType) {
        // The progress dialog opens before the request and is dismissed in both the success and
        // error callbacks.
        commonDialog.showProgressDialog("图片上传中..");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File file = new File(filePath);
        // The whole file goes into a form part named "file" under its own file name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), fileBody);
        // Only the parts are passed on, since the upload call takes a list of parts.
        List<MultipartBody.Part> parts = builder.build().parts();

        RetrofitFactoryUtill.getInstance(UploadApiService.class).upload(parts)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UploadResultBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UploadResultBean uploadResultBean) {
                        commonDialog.dismissProgressDialog();
                        if (uploadType == 1) {
                            headPortraitUrl = uploadResultBean.getUrl();

                        } else if (uploadType == 2) {
                            certificateUrl = uploadResultBean.getUrl();
                            // If the profile has not loaded yet, the new certificate URL is kept
                            // only in certificateUrl.
                            if (userInfo != null)
                                userInfo.setCertificate(certificateUrl);
                        }

                    }

                    @Override
                    protected void onHandleError(String message) {
                        commonDialog.dismissProgressDialog();
                        // A failed upload clears the stored URL, so a logo failure makes save fall
                        // back to the profile logo. Any type other than 1 clears the certificate
                        // URL.
                        if (uploadType == 1) {
                            headPortraitUrl = "";
                        } else {
                            certificateUrl = "";
                        }

                    }
                });
    }


    /**
     * Each province is wrapped with its name as the label and the bean as the value. That value is
     * what onSelectedChange casts back.
     */
    private void getProvince() {
        RetrofitFactoryUtill.getInstance(CommonApiService.class)
                .getProvince()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<ProvinceBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<ProvinceBean> provinceBeans) {
                        List<WheelViewItemBean> provinceList = new ArrayList<>();
                        for (ProvinceBean bean : provinceBeans) {
                            provinceList.add(new WheelViewItemBean(bean.getProvinceName(), bean));
                        }
                        // The address dialog is created only here, so it exists only after this
                        // request succeeds.
                        initAddressDialog(provinceList);
                    }
                });
    }

    /**
     * Runs only from the dialog listener, so wheelViewThreeDialog is already set when the result
     * replaces the second wheel.
     */
    private void getCity(String provinceCode) {
        RetrofitFactoryUtill.getInstance(CommonApiService.class)
                .getCity(provinceCode)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<CityBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<CityBean> cityBeanList) {
                        List<WheelViewItemBean> cityList = new ArrayList<>();
                        for (CityBean bean : cityBeanList) {
                            cityList.add(new WheelViewItemBean(bean.getCityName(), bean));
                        }
                        wheelViewThreeDialog.setTwoWheelViewItems(cityList);
                    }
                });
    }

    /**
     * The result replaces the third wheel. The chosen county bean then supplies countyId at save
     * time.
     */
    private void getCounty(String cityCode) {
        RetrofitFactoryUtill.getInstance(CommonApiService.class)
                .getCounty(cityCode)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<CountyBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<CountyBean> countyBeans) {
                        List<WheelViewItemBean> countyList = new ArrayList<>();
                        for (CountyBean bean : countyBeans) {
                            countyList.add(new WheelViewItemBean(bean.getName(), bean));
                        }
                        wheelViewThreeDialog.setThreeWheelViewItems(countyList);
                    }
                });
    }

    /**
     * The values go to the account service exactly as given. Success shows a toast, and the form
     * stays open.
     */
    public void updateSchoolInfo(String logo, String name, String provinceId, String cityId,
                                 String countyId, String description) {
        RetrofitFactoryUtill.getInstance(AccountApiService.class)
                .updateSchoolInfo(logo, name, provinceId, cityId, countyId, description)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String msg) {
                        ToastUtil.show("保存成功!");
                    }
                });
    }


}
