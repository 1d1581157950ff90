/*
 * Lets a parent view and edit their profile: photo, name, child's name, relation, school, grade
 * and class, address and description. When the view is built it asks for the saved profile and the
 * province list. The profile fills the form and, if it has a school, loads that school's grades.
 * The provinces build a three-level address wheel whose city and county wheels are filled by more
 * requests as levels are picked. A picked or captured photo is cropped and compressed by
 * TakePhoto, shown and uploaded through the handler, and the upload's URL is kept; Save lays every
 * non-null choice held in the fields over the saved profile values and sends one update.
 */
package hk.taldazo.zheducation.module.account;

import android.content.Intent;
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
import android.widget.EditText;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.module.wheelview.WheelView;
import cc.anr.uiassistant.module.wheelview.WheelViewDialog;
import cc.anr.uiassistant.module.wheelview.WheelViewItemBean;
import cc.anr.uiassistant.module.wheelview.WheelViewOnSelectdChangeListener;
import cc.anr.uiassistant.module.wheelview.WheelViewThreeDialog;
import cc.anr.uiassistant.module.wheelview.WheelViewTwoDialog;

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
import hk.taldazo.zheducation.module.school.SelectClassBySchoolDialog;
import hk.taldazo.zheducation.module.school.SelectSchoolActivity;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.api.SchoolApiService;
import hk.taldazo.zheducation.net.api.UploadApiService;
import hk.taldazo.zheducation.net.dot.UploadResultBean;
import hk.taldazo.zheducation.net.dot.common.CityBean;
import hk.taldazo.zheducation.net.dot.common.CountyBean;
import hk.taldazo.zheducation.net.dot.common.ProvinceBean;
import hk.taldazo.zheducation.net.dot.my.UserPatriarchInfoBean;
import hk.taldazo.zheducation.net.dot.school.GradeBean;
import hk.taldazo.zheducation.net.dot.school.GradeClassBean;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.utils.PermissionUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PatriarchInfoFragment extends TakePhotoFragment implements View.OnClickListener {

    CircleImageView imgHeadPortraitCamera;
    View rootView;
    EditText etName = null;
    EditText etChildName = null;
    EditText etDescription = null;
    PhotoPopupWindow mPhotoPopupWindow;
    /**
     * Local path of the last cropped image, set in handleMessage from the path takeSuccess posts.
     */
    String headPortraitFilePath = null;
    /**
     * URL returned by the head-portrait upload; while null, Save sends the logo already stored in
     * userInfo.
     */
    String headPortraitUrl = null;
    /**
     * School returned by SelectSchoolActivity; its getUserId value is what this screen uses as the
     * school id, both for loading classes and for saving.
     */
    SchoolBean selectSchoolBean = null;
    /**
     * Grade id, class id and combined label picked in a class dialog; null means Save keeps the
     * saved values, or none if a new school was picked.
     */
    String selectGradeId = null;
    String selectClassId = null;
    String selectGradeClassName = null;
    /**
     * Relation code from the relation wheel, index plus one, so the first entry gives 1 and the
     * second 2; null until the user picks one.
     */
    Integer selectRelation = null;
    CommonDialog commonDialog;
    /**
     * Profile from getPatriarchInfo; null until that request succeeds, and Save refuses to run
     * while it is null.
     */
    UserPatriarchInfoBean userInfo = null;

    /**
     * Two-level grade and class wheel built by initClassDialog each time a grade list arrives.
     */
    WheelViewTwoDialog classDialog;
    TextView tvPatriarchSelectClass;
    TextView tvPatriarchSelectSchool;
    TextView tvSelectRelation;
    TextView tvPatriarchAddress;
    TextView roleText;

    /**
     * Address wheel, created only once the province list arrives; until then a tap on the address
     * label does nothing.
     */
    WheelViewThreeDialog wheelViewThreeDialog;

    /**
     * Beans held as the address wheel moves; each non-null one replaces the matching saved id when
     * saving.
     */
    ProvinceBean provinceBean;
    CityBean cityBean;
    CountyBean countyBean;


    /**
     * Factory that stores the given type in the arguments bundle, so onCreate can read it back
     * after the fragment is recreated.
     */
    public static PatriarchInfoFragment newInstance(int type){
        PatriarchInfoFragment patriarch=new PatriarchInfoFragment();
        Bundle arguments=new Bundle();
        arguments.putInt("type",type);
        patriarch.setArguments(arguments);
        return patriarch;
    }
    int type;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been created through newInstance, since getArguments() has
        // no bundle otherwise.
        type=getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before commonDialog exists, but it only starts network requests and wires
        // listeners; uploadFile, the one user of commonDialog, can run only after a later photo
        // pick.
        rootView = inflater.inflate(R.layout.fragment_patriarch_info, container, false);
        initView();
        commonDialog=new CommonDialog(getContext());
        return rootView;
    }

    // handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            switch (message.what) {
                // What 1 carries the image path from takeSuccess; an empty path skips display and
                // upload, yet the popup is closed in every case.
                case 1:
                    headPortraitFilePath = (String) message.obj;
                    if (!StringUtil.isEmpty(headPortraitFilePath)) {
                        Glide.with(getContext()).load(headPortraitFilePath).into(imgHeadPortraitCamera);
                        // Upload type 1 tells uploadFile to store the returned URL in
                        // headPortraitUrl.
                        uploadFile(headPortraitFilePath, 1);
                    }
                    mPhotoPopupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Looks up the views and wires each tappable one to onClick, builds the photo popup with its
     * two actions, then starts the profile and province requests, which may finish in either
     * order.
     */
    public void initView() {
        roleText=rootView.findViewById(R.id.txt_role);

        ((TextView) rootView.findViewById(R.id.txt_title)).setText("编辑个人资料");

        // 姓名
        etName = rootView.findViewById(R.id.et_name);
        // 孩子姓名
        etChildName = rootView.findViewById(R.id.et_child_name);
        // 描述
        etDescription = rootView.findViewById(R.id.et_description);

        // 头像
        imgHeadPortraitCamera = rootView.findViewById(R.id.img_head_portrait_camera);
        imgHeadPortraitCamera.setOnClickListener(this);
        // 保存
        rootView.findViewById(R.id.bt_save).setOnClickListener(this);
        // 返回
        rootView.findViewById(R.id.btn_title_back).setOnClickListener(this);

        // 家长
        rootView.findViewById(R.id.ll_patriarch).setVisibility(View.VISIBLE);
        roleText.setText("家长");
        // 选择班级
        tvPatriarchSelectClass = rootView.findViewById(R.id.tv_patriarch_select_class);
        tvPatriarchSelectClass.setOnClickListener(this);
        // 选择学校
        tvPatriarchSelectSchool = rootView.findViewById(R.id.tv_patriarch_select_school);
        tvPatriarchSelectSchool.setOnClickListener(this);
        // 选择关系
        tvSelectRelation = rootView.findViewById(R.id.tv_select_relation);
        tvSelectRelation.setOnClickListener(this);
        // 地址
        tvPatriarchAddress = rootView.findViewById(R.id.tv_patriarch_address);
        tvPatriarchAddress.setOnClickListener(this);

        //mPhotoPopupWindow
        mPhotoPopupWindow = new PhotoPopupWindow(getActivity(),
                // 选择图库
                view -> {
                    // Gallery action: options are applied, then compression, then
                    // configTakePhotoOption, which replaces the options set just above with its
                    // own set.
                    TakePhoto takePhoto = getTakePhoto();
                    TakePhotoOptions takePhotoOptions = new TakePhotoOptions.Builder().create();
                    takePhotoOptions.setCorrectImage(true);
                    takePhoto.setTakePhotoOptions(takePhotoOptions);

                    //配置压缩
                    configCompress(takePhoto);
                    //配置TakePhoto
                    configTakePhotoOption(takePhoto);

                    //指定目录
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/temp/" + System.currentTimeMillis() + ".jpg");
                    // Creates the temp folder first, since the crop output cannot be written into
                    // a folder that does not exist.
                    if (!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    Uri imageUri = Uri.fromFile(file);
                    // 裁剪配置文件
                    CropOptions cropOptions = getCropOptions();
                    // Opens the gallery and then crops to the 300 by 300 size from getCropOptions;
                    // the result arrives in takeSuccess.
                    takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);

                },

                // 拍照
                view -> {
                    // Capture action: same steps as the gallery action except that
                    // configTakePhotoOption is not applied, so the options set here stay in force.
                    TakePhoto takePhoto = getTakePhoto();
                    TakePhotoOptions takePhotoOptions = new TakePhotoOptions.Builder().create();
                    takePhotoOptions.setCorrectImage(true);
                    takePhoto.setTakePhotoOptions(takePhotoOptions);

                    //指定目录
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/temp/" + System.currentTimeMillis() + ".jpg");
                    if (!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    Uri imageUri = Uri.fromFile(file);
                    //配置压缩
                    configCompress(takePhoto);
                    // 裁剪配置文件
                    CropOptions cropOptions = getCropOptions();
                    // Opens the camera and then crops; the result also arrives in takeSuccess.
                    takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                });

        getPatriarchInfo();

        getProvince();
    }

    // 展示用户信息
    public void showUserInfo() {
        // Needs userInfo to be set; it is called only from the success callback of
        // getPatriarchInfo. A logo that fails to load shows the default head portrait.
        if (!StringUtil.isEmpty(userInfo.getLogo())) {
            Glide.with(getContext()).load(userInfo.getLogo())
                    .error(R.mipmap.default_head_portrait).into(imgHeadPortraitCamera);
        }
        etName.setText(userInfo.getName() != null ? userInfo.getName() : "");
        if (!StringUtil.isEmpty(userInfo.getDescription()))
            etDescription.setText(userInfo.getDescription());
        etChildName.setText(userInfo.getStudentName() != null ? userInfo.getStudentName() : "");
        tvSelectRelation.setText(userInfo.getRelationStr());
        tvPatriarchSelectSchool.setText(userInfo.getSchoolName() != null ? userInfo.getSchoolName() : "");
        tvPatriarchSelectClass.setText(userInfo.getGradeClassName() != null ? userInfo.getGradeClassName() : "");

        // Joins the names with no separator, so province A, city B and county C show as ABC, while
        // the address wheel writes A,B,C.
        String address = "";
        if (userInfo.getProvinceName() != null)
            address += userInfo.getProvinceName();
        if (userInfo.getCityName() != null)
            address += userInfo.getCityName();
        if (userInfo.getCountyName() != null)
            address += userInfo.getCountyName();

        tvPatriarchAddress.setText(address);

        // Loads the saved school's grades so the class wheel is built before the user asks for it.
        if (!StringUtil.isEmpty(userInfo.getSchoolId())) {
            gradeList(userInfo.getSchoolId());
        }
    }

    /**
     * Every grade gets the same twenty class labels, 1班 to 20班; grade names are the map keys, so
     * two grades with the same name share one entry.
     */
    private void initClassDialog(List<GradeBean> gradeBeanList) {
        LinkedHashMap<String, List<String>> gradeClassDataMap = new LinkedHashMap<>(); //构建一个容器
        // A null or empty grade list leaves classDialog as it was.
        if (gradeBeanList != null && gradeBeanList.size() > 0) {
            for (int i = 0; i < gradeBeanList.size(); i++) {
                GradeBean gb = gradeBeanList.get(i);
                List<String> classList = new ArrayList<>();
                for (int j = 0; j < 20; j++) {
                    classList.add((j + 1) + "班");
                }
                gradeClassDataMap.put(gb.getName(), classList);
            }
            classDialog = new WheelViewTwoDialog(getContext(), gradeClassDataMap);
            classDialog.setOnWheelViewListener((int gradeIndex, String gradeStr, int classIndex, String classStr) -> {
                // Wheel indexes map straight back to the list and to class numbers: grade index 1
                // and class index 2 give the id of the second grade, class id 3 and a label of the
                // grade name followed by 3班.
                selectGradeId = gradeBeanList.get(gradeIndex).getId();
                selectClassId = String.valueOf(classIndex + 1);
                selectGradeClassName = gradeStr + classStr;
                tvPatriarchSelectClass.setText(selectGradeClassName);
            });
        }
    }

    /**
     * 动态申请运行时权限,添加了读写权限,相机权限
     */
    private void initPermission() {
        // Asks for the camera and storage permission groups; the photo popup opens only once they
        // are granted.
        PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The popup is anchored to this screen's view, at the bottom, centred
                        // horizontally.
                        //通过View 获取到 activity的基础View
                        mPhotoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                    // On denial nothing happens and the popup stays hidden.
                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    // 三级联动选地址
    private void initAddressDialog(List<WheelViewItemBean> provinceItems) {
        // The wheel is seeded with provinces only; the city and county wheels are filled later by
        // getCity and getCounty.
        wheelViewThreeDialog = new WheelViewThreeDialog(getContext(), provinceItems);
        wheelViewThreeDialog.setWheelViewOnSelectdChangeListener(new WheelViewOnSelectdChangeListener() {
            @Override
            public void onSelectedChange(int level, int index, Object bean) {
                // Level 1 is the province, 2 the city and 3 the county; each province or city
                // change starts a request whose result refills the next wheel down.
                if (level == 1) {
                    provinceBean = (ProvinceBean) bean;
                    getCity(provinceBean.getId());
                } else if (level == 2) {
                    cityBean = (CityBean) bean;
                    getCounty(cityBean.getId());
                } else if (level == 3) {
                    countyBean = (CountyBean) bean;
                }
            }

            @Override
            public void onSelected(Object provinceItem, Object cityItem, Object countyItem) {
                // The items passed in are ignored; the label is built from the beans held in the
                // fields and is cleared if any level has not been picked yet.
                if (provinceBean == null || cityBean == null || countyBean == null) {
                    tvPatriarchAddress.setText("");
                    return;
                }
                // Province, city and county names joined by commas, for example A,B,C.
                tvPatriarchAddress.setText(provinceBean.getProvinceName() + "," + cityBean.getCityName() + "," + countyBean.getName());
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uses the original path of the single image in the result, that is, the crop output file
        // chosen in the popup actions.
        String imgePath = result.getImage().getOriginalPath();

        Uri imageUri = Uri.parse(imgePath);
        // Rewrites the image's rotation before it is shown and uploaded.
        ImageRotateUtil.of().correctImage(getContext(), imageUri); // 纠正图片

        // 通知显示头像
        Message message = new Message();
        message.what = 1;
        message.obj = imgePath;
        handler.sendMessage(message);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * Dispatches on the tapped view's id; the avatar, school, class, address, relation, back and
     * save views all route here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_head_portrait_camera) {            // 头像
            initPermission();
        } else if (view.getId() == R.id.tv_patriarch_select_school) { // 选择学校
            // Type 2 is passed to the school picker; the chosen school comes back in
            // onActivityResult under request code 10002.
            Intent intent=new Intent(getContext(), SelectSchoolActivity.class);
            intent.putExtra("type",2);
            startActivityForResult(intent, 10002);
        } else if (view.getId() == R.id.tv_patriarch_select_class) {    // 选择班级
            // 选择班级
            String schoolId = userInfo != null ? userInfo.getSchoolId() : null;
            if (selectSchoolBean != null)
                schoolId = selectSchoolBean.getUserId();
            if(StringUtil.isEmpty(schoolId)){
                ToastUtil.show("请先选择学校!");
                return;
            }
            new SelectClassBySchoolDialog().show(getFragmentManager(), "", schoolId, new SelectClassBySchoolDialog.SelectClassBySchoolCallBack() {
                @Override
                public void selectClass(GradeClassBean gradeBean, GradeClassBean classBean) {
                    // A null grade or class clears the selection. The label goes back to the saved
                    // name and saving then falls back to the saved grade and class ids, unless a new
                    // school was picked.
                    if (gradeBean == null || classBean == null) {
                        selectGradeId = null;
                        selectClassId = null;
                        selectGradeClassName = null;
                        tvPatriarchSelectClass.setText(userInfo != null && userInfo.getGradeClassName() != null ? userInfo.getGradeClassName() : "");
                    } else {
                        selectGradeId = gradeBean.getId();
                        selectClassId = classBean.getId();
                        selectGradeClassName = gradeBean.getName() + " " + classBean.getName();
                        tvPatriarchSelectClass.setText(selectGradeClassName);
                    }
                }
            });
        } else if (view.getId() == R.id.tv_patriarch_address) { // 选择地址
            if (wheelViewThreeDialog != null) {
                wheelViewThreeDialog.show();
            }
        } else if (view.getId() == R.id.tv_select_relation) {   // 选择关系
            // The relation wheel has two entries, and their order sets the stored code through
            // selectedIndex plus one.
            String[] relations = new String[]{"父亲", "母亲"};
            WheelViewDialog relationDialog = new WheelViewDialog(getContext(), relations);
            relationDialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String str) {
                    selectRelation = selectedIndex + 1;
                    tvSelectRelation.setText(str);
                }
            });
            relationDialog.show();
        } else if (view.getId() == R.id.btn_title_back) {               // 返回
            getActivity().onBackPressed();
        } else if (view.getId() == R.id.tv_patriarch_address) { // 选择地址
            if (wheelViewThreeDialog != null) {
                wheelViewThreeDialog.show();
            }
        } else if (view.getId() == R.id.bt_save) {                      // 保存
            // Save depends on the profile having loaded, because every field the user did not
            // change is taken from userInfo.
            if (userInfo == null) {
                ToastUtil.show("获取用户信息失败,无法编辑!");
                return;
            }
            // 准备数据
            String studentName = etChildName.getText().toString();
            String name = etName.getText().toString();
            String logo = userInfo.getLogo();
            Integer relation = userInfo.getRelation();
            // The saved grade and class belong to the saved school, so a newly picked school
            // drops them.
            String gradeId = selectSchoolBean == null ? userInfo.getGradeId() : null;
            String classId = selectSchoolBean == null ? userInfo.getClassId() : null;
            String gradeClassName = selectSchoolBean == null ? userInfo.getGradeClassName() : null;
            String schoolId = userInfo.getSchoolId();
            String provinceId = userInfo.getProvinceId();
            String cityId = userInfo.getCityId();
            String countyId = userInfo.getCountyId();
            String description = etDescription.getText().toString();

            // 判断逻辑
            logo = headPortraitUrl != null ? headPortraitUrl : logo;
            relation = selectRelation != null ? selectRelation : relation;
            gradeId = selectGradeId != null ? selectGradeId : gradeId;
            classId = selectClassId != null ? selectClassId : classId;
            gradeClassName = selectGradeClassName != null ? selectGradeClassName : gradeClassName;
            // A picked school sends its getUserId value as the school id, matching how classes
            // were loaded for it.
            schoolId = selectSchoolBean != null ? selectSchoolBean.getUserId() : schoolId;
            provinceId = provinceBean != null ? provinceBean.getId() : provinceId;
            cityId = cityBean != null ? cityBean.getId() : cityId;
            countyId = countyBean != null ? countyBean.getId() : countyId;

            // 逻辑判断
            if (StringUtil.isEmpty(name)) {
                ToastUtil.show("请输入姓名!");
                return;
            }

            if (name.length() < 2 || name.length() > 10) {
                ToastUtil.show("姓名格式不正确!");
                return;
            }

            // The child's name must be non-empty and between 2 and 6 characters; a seven-character
            // name is rejected.
            if (StringUtil.isEmpty(studentName)) {
                ToastUtil.show("学生姓名不能为空!");
                return;
            }

            if (studentName.length() < 2 || studentName.length() > 6) {
                ToastUtil.show("学生姓名格式不正确!");
                return;
            }

            // 更新用户信息
            setChoosePatriarch(logo, studentName, relation, schoolId, gradeId, classId, gradeClassName, provinceId, cityId, countyId, name, description);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 201 marks a school picked in SelectSchoolActivity; the request code must
        // match the 10002 sent from onClick. A new school clears the grade and class ids and name,
        // since they belonged to the previous school, and reloads the grade list for it.
        if (resultCode == SelectSchoolActivity.SELECT_SCHOOL_RESULT_CODE) {  // 学校信息返回
            selectSchoolBean = (SchoolBean) data.getSerializableExtra("school");
            if (selectSchoolBean != null && requestCode == 10002) {
                tvPatriarchSelectSchool.setText(selectSchoolBean.getName());
                gradeList(selectSchoolBean.getUserId());
                selectGradeId = null;
                selectClassId = null;
                selectGradeClassName = null;
                tvPatriarchSelectClass.setText("");
            }
        }

        // Every result, including this one, is passed on to TakePhotoFragment so gallery, camera
        // and crop results still reach TakePhoto.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 拿到裁剪图片的配置文件
     *
     * @return CropOptions
     */
    public CropOptions getCropOptions() {
        // A 300 by 300 crop done by TakePhoto's own cropper; configCompress reads its size and
        // crop mode from here.
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(300).setOutputY(300);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    /**
     * 压缩图片文件
     *
     * @param takePhoto
     */
    private void configCompress(TakePhoto takePhoto) {
        // Sets a limit of 100 * 1024, that is 102400 bytes; since getCropOptions enables own crop,
        // the first branch runs with a maximum side of max(300, 300) = 300 pixels.
        int maxSize = 100 * 1024;
        int width = getCropOptions().getOutputX();
        int height = getCropOptions().getOutputY();
        CompressConfig config;
        if (getCropOptions().isWithOwnCrop()) {
            config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width >= height ? width : height).enableReserveRaw(true).create();
        } else {
            // The Luban branch runs only if getCropOptions stops enabling own crop, and then it
            // uses the same width, height and size limits.
            config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxHeight(height).setMaxWidth(width).setMaxSize(maxSize).create());
            config.enableReserveRaw(true);
        }
        // Both branches keep the raw file, and the second argument asks TakePhoto to show its
        // compress progress dialog.
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * 配置PickHhotoOptions，设置操作加载图片相关的属性
     *
     * @param takePhoto
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        // Uses the system gallery rather than TakePhoto's own, with image correction on; setting
        // these options replaces any set before.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    // 查询年级列表
    private void gradeList(String schoolId) {
        // The returned grades rebuild the class wheel; this runs both for the saved school and for
        // a newly picked one.
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).gradeList(schoolId).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<GradeBean>>(getContext()) {

            @Override
            protected void onHandleSuccess(List<GradeBean> gradeBeanList) {
                initClassDialog(gradeBeanList);
            }
        });
    }

    // 上传文件
    private void uploadFile(String filePath, int uploadType) {
        // The progress dialog is closed in both the success and the error callback, so it does not
        // stay on screen after either outcome.
        commonDialog.showProgressDialog("图片上传中..");
        MultipartBody.Builder mbb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File headPortraitFile = new File(filePath);
        // The whole file is sent as one form part named file, with its own file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), headPortraitFile);
        mbb.addFormDataPart("file", headPortraitFile.getName(), requestBody);

        List<MultipartBody.Part> parts = mbb.build().parts();
        RetrofitFactoryUtill.getInstance(UploadApiService.class).upload(parts).compose(RxSchedulers.compose()).subscribe(new BaseObserver<UploadResultBean>(getContext()) {
            @Override
            protected void onHandleSuccess(UploadResultBean uploadResultBean) {
                commonDialog.dismissProgressDialog();
                // Only type 1, the head portrait, writes the URL; Save later sends it as the logo.
                if (uploadType == 1)
                    headPortraitUrl = uploadResultBean.getUrl();
            }

            @Override
            protected void onHandleError(String message) {
                commonDialog.dismissProgressDialog();
                // On failure headPortraitUrl goes back to null, so save sends the saved logo.
                if (uploadType == 1)
                    headPortraitUrl = null;
            }
        });
    }

    // 获取省
    private void getProvince() {
        RetrofitFactoryUtill.getInstance(CommonApiService.class).getProvince().compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<ProvinceBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<ProvinceBean> provinceBeanList) {
                // Each province is wrapped with its name as the wheel label and the bean as the
                // payload that onSelectedChange casts back.
                List<WheelViewItemBean> provinceItems = new ArrayList<>();
                for (ProvinceBean provinceBean : provinceBeanList) {
                    provinceItems.add(new WheelViewItemBean(provinceBean.getProvinceName(), provinceBean));
                }
                // The address wheel is created only here, so it exists only after a successful
                // province request.
                initAddressDialog(provinceItems);
            }
        });
    }

    // 获取市
    private void getCity(String provinceId) {
        RetrofitFactoryUtill.getInstance(CommonApiService.class).getCity(provinceId).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<CityBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<CityBean> cityBeanList) {
                List<WheelViewItemBean> cityItems = new ArrayList<>();
                for (CityBean cityBean : cityBeanList) {
                    cityItems.add(new WheelViewItemBean(cityBean.getCityName(), cityBean));
                }
                // Replaces the city wheel; wheelViewThreeDialog is set by now, since this request
                // starts only from its own listener.
                wheelViewThreeDialog.setTwoWheelViewItems(cityItems);
            }
        });
    }

    // 获取县
    private void getCounty(String cityId) {
        RetrofitFactoryUtill.getInstance(CommonApiService.class).getCounty(cityId).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<CountyBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<CountyBean> countyBeanList) {
                List<WheelViewItemBean> countyItems = new ArrayList<>();
                for (CountyBean countyBean : countyBeanList) {
                    countyItems.add(new WheelViewItemBean(countyBean.getName(), countyBean));
                }
                // Replaces the county wheel with the counties of the chosen city.
                wheelViewThreeDialog.setThreeWheelViewItems(countyItems);
            }
        });
    }

    // 查询家长信息
    public void getPatriarchInfo() {
        RetrofitFactoryUtill.getInstance(MyApiService.class).getPatriarchInfo().compose(RxSchedulers.compose()).subscribe(new BaseObserver<UserPatriarchInfoBean>(getContext()) {
            @Override
            protected void onHandleSuccess(UserPatriarchInfoBean userPatriarchInfoBean) {
                // The profile is stored before showUserInfo runs, which reads it; if the request
                // fails, userInfo stays null and Save shows an error toast instead.
                userInfo = userPatriarchInfoBean;
                showUserInfo();
            }
        });
    }

    // 选择并保存家长身份
    public void setChoosePatriarch(String portraitUrl, String studentName, Integer relation, String schoolId, String gradeId, String classId, String className, String provinceId, String cityId, String countyId, String name, String description) {
        // Arguments are passed in the order updatePatriarchInfoV2 takes them; the className
        // parameter carries the combined grade and class label. Success only shows a toast and
        // leaves the form as it is.
        RetrofitFactoryUtill.getInstance(AccountApiService.class).updatePatriarchInfoV2(portraitUrl, studentName, relation, schoolId, gradeId, classId, className, provinceId, cityId, countyId, name, description).compose(RxSchedulers.compose()).subscribe(new BaseObserver<String>(getContext()) {
            @Override
            protected void onHandleSuccess(String s) {
                ToastUtil.show("保存成功");
            }
        });
    }
}
