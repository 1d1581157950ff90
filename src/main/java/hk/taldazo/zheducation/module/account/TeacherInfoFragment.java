/*
 * Loads a teacher's profile into an editing form, lets the user change it through pickers, and
 * saves the merged result in one update request. On start it fetches the profile and the province
 * list; a saved school, or one picked later, also loads that school's subject, grade and textbook
 * lists, which build the pickers. Each selection goes into a field. On save, any field that is set
 * replaces the matching value from the loaded profile. A new head photo goes from the permission
 * request to the popup and TakePhoto, then to takeSuccess and the handler, and is uploaded; its
 * URL is kept for the save.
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
import hk.taldazo.zheducation.net.dot.my.UserTeacherInfoBean;
import hk.taldazo.zheducation.net.dot.school.GradeBean;
import hk.taldazo.zheducation.net.dot.school.GradeClassBean;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.net.dot.school.SubjectBean;
import hk.taldazo.zheducation.net.dot.school.TextBookBean;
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

/**
 * Extending TakePhotoFragment is what routes picked or captured photos to takeSuccess, takeFail
 * and takeCancel. The fragment is also the single click listener for every view wired in initView,
 * and onClick dispatches on the view id.
 */
public class TeacherInfoFragment extends TakePhotoFragment implements View.OnClickListener {
    View rootView;
    int type;
    CommonDialog commonDialog;
    /**
     * The subject and textbook pickers stay null until their school's list comes back non-empty,
     * and onClick shows a toast instead of opening them while they are null.
     */
    WheelViewDialog subjectDialog;
    WheelViewDialog textBookDialog;
    WheelViewTwoDialog classDialog;
    /**
     * Built once the province list arrives; its second and third wheels are refilled later by
     * getCity and getCounty.
     */
    WheelViewThreeDialog wheelViewThreeDialog;
    TextView roleText;
    /**
     * Set only by the address wheel change callback. Any of the three still null at save leaves
     * the saved province, city or county id in place.
     */
    ProvinceBean provinceBean;
    CityBean cityBean;
    CountyBean countyBean;
    TextView tvTeacherSelectSchool;
    TextView tvSelectSubject;
    TextView tvTeacherAddress;
    TextView tvSelectTeacherType;
    TextView tvSelectTextbook;
    EditText etTeacherName;
    TextView tvTeacherSelectClass;
    EditText etDescription;
    //camera
    CircleImageView imgHeadPortraitCamera;
    /**
     * Shown only after the camera and storage permissions are granted; the handler dismisses it
     * once a photo result arrives.
     */
    PhotoPopupWindow mPhotoPopupWindow;

    SubjectBean selectSubjectBean = null;
    TextBookBean selectTextBookBean = null;
    String headPortraitFilePath = null;
    /**
     * Null until an upload finishes. It holds the uploaded URL on success and is null again on
     * error.
     */
    String headPortraitUrl = null;
    /**
     * Comes from SelectSchoolActivity. Its getUserId(), not an id field, is used as the school id
     * everywhere in this fragment.
     */
    SchoolBean selectSchoolBean = null;
    /**
     * Grade and class chosen on this screen. Both are cleared when a new school is picked, because
     * they belong to the previous school.
     */
    String selectGradeId = null;
    String selectClassId = null;
    String selectGradeClassName = null;
    /**
     * Filled as the type wheel's index plus one, so the first row gives 1 and the second gives 2.
     */
    Integer selectTeacherTypeId = null;//1为班主任,2为任课教师


    /**
     * Putting the type into the arguments Bundle lets it survive recreation of the fragment.
     * onCreate reads it back from there.
     */
    public static TeacherInfoFragment newInstance(int type) {
        TeacherInfoFragment fragment = new TeacherInfoFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null if the fragment was built without newInstance, and this line
        // would then throw.
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initView runs, because every lookup in initView goes
        // through it.
        rootView = inflater.inflate(R.layout.fragment_teacher_info, container, false);
        initView();
        commonDialog = new CommonDialog(getContext());
        return rootView;
    }

    public void initView() {
        roleText = rootView.findViewById(R.id.txt_role);
        ((TextView) rootView.findViewById(R.id.txt_title)).setText("编辑个人资料");
        imgHeadPortraitCamera = rootView.findViewById(R.id.img_head_portrait_camera);
        imgHeadPortraitCamera.setOnClickListener(this);
        rootView.findViewById(R.id.bt_save).setOnClickListener(this);
        rootView.findViewById(R.id.btn_title_back).setOnClickListener(this);
        roleText.setText("老师");
        tvTeacherSelectClass = rootView.findViewById(R.id.tv_teacher_select_class);
        tvTeacherSelectClass.setOnClickListener(this);
        tvTeacherSelectSchool = rootView.findViewById(R.id.tv_teacher_select_school);
        tvTeacherSelectSchool.setOnClickListener(this);
        tvSelectSubject = rootView.findViewById(R.id.tv_select_subject);
        tvSelectSubject.setOnClickListener(this);
        tvTeacherAddress = rootView.findViewById(R.id.tv_teacher_address);
        tvTeacherAddress.setOnClickListener(this);
        tvSelectTeacherType = rootView.findViewById(R.id.tv_select_teacher_type);
        tvSelectTeacherType.setOnClickListener(this);
        tvSelectTextbook = rootView.findViewById(R.id.tv_select_textbook);
        tvSelectTextbook.setOnClickListener(this);
        etTeacherName = rootView.findViewById(R.id.et_teacher_name);
        etDescription = rootView.findViewById(R.id.et_description);
        // The first listener handles the gallery and the second handles the camera. Each
        // configures TakePhoto and gives it a new temp JPEG under external storage as the crop
        // target, named with the current milliseconds so every pick writes its own file.
        mPhotoPopupWindow = new PhotoPopupWindow(getActivity(), view -> {
            //相册
            final TakePhoto takePhoto = getTakePhoto();
            TakePhotoOptions takePhotoOptions = new TakePhotoOptions.Builder().create();
            takePhotoOptions.setCorrectImage(true);//纠正拍照的照片旋转角度
            takePhoto.setTakePhotoOptions(takePhotoOptions);
            configCompress(takePhoto);
            // Calling this after the first setTakePhotoOptions sets the options again, this time
            // also choosing the system gallery. The camera path does not call it.
            configTakePhotoOption(takePhoto);
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            // The temp directory is created first so the cropped image has a folder to be written
            // into.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            takePhoto.onPickFromGalleryWithCrop(Uri.fromFile(file), getCropOptions());
        }, view -> {
            //相机
            final TakePhoto takePhoto = getTakePhoto();
            TakePhotoOptions takePhotoOptions = new TakePhotoOptions.Builder().create();
            takePhotoOptions.setCorrectImage(true);//纠正拍照的照片旋转角度
            takePhoto.setTakePhotoOptions(takePhotoOptions);
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            configCompress(takePhoto);
            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        });
        // Both requests start at once and can finish in any order. Until the profile arrives
        // userInfo is null, so saving is refused and the class picker relies on a newly selected
        // school.
        getTeacherInfo();
        getProvince();
    }

    /**
     * Loaded profile; it serves as the fallback for every value the user has not changed. It is
     * replaced only by getTeacherInfo.
     */
    UserTeacherInfoBean userInfo;

    /**
     * Null text fields become empty strings. The logo and description are applied only when
     * non-empty, so the layout's defaults stay otherwise. The address pieces are joined with no
     * separator: province "A", city "B" and a null county give "AB", while the address wheel
     * writes "A,B,C".
     */
    public void showUserInfo() {
        if (!StringUtil.isEmpty(userInfo.getLogo())) {
            Glide.with(getContext()).load(userInfo.getLogo()).
                    error(R.mipmap.default_head_portrait).into(imgHeadPortraitCamera);
        }
        etTeacherName.setText(userInfo.getName() != null ? userInfo.getName() : "");
        if (!StringUtil.isEmpty(userInfo.getDescription())) {
            etDescription.setText(userInfo.getDescription());
        }
        tvTeacherSelectSchool.setText(userInfo.getSchoolName() != null ? userInfo.getSchoolName() : "");
        tvSelectSubject.setText(userInfo.getSubjectName() != null ? userInfo.getSubjectName() : "");
        tvTeacherSelectSchool.setText(userInfo.getSchoolName() != null ? userInfo.getSchoolName() : "");
        tvTeacherSelectClass.setText(userInfo.getGradeClassName() != null ? userInfo.getGradeClassName() : "");
        tvTeacherSelectClass.setText(userInfo.getGradeClassName() != null ? userInfo.getGradeClassName() : "");
        tvSelectTeacherType.setText(userInfo.getTeacherTypeStr());
        tvSelectTextbook.setText(userInfo.getVersionname() != null ? userInfo.getVersionname() : "");
        String address = "";
        if (userInfo.getProvinceName() != null) {
            address = address + userInfo.getProvinceName();
        }
        if (userInfo.getCityName() != null) {
            address = address + userInfo.getCityName();
        }
        if (userInfo.getCountyName() != null) {
            address = address + userInfo.getCountyName();
        }
        tvTeacherAddress.setText(address);
        // Without a saved school, none of the three pickers is built until the user picks a school
        // in SelectSchoolActivity.
        if (!StringUtil.isEmpty(userInfo.getSchoolId())) {
            getSubjectList(userInfo.getSchoolId());
            gradeList(userInfo.getSchoolId());
            getTextbookList(userInfo.getSchoolId());
        }
    }

    private void initPermission() {
        // Both permission groups are requested together. Only a grant opens the photo popup,
        // anchored at the bottom of rootView; a denial does nothing.
        PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        mPhotoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                    @Override
                    public void onDenied() {
                    }
                })
                .request();
    }

    /**
     * Builds the names array in the same order as the list, so the wheel's selectedIndex maps
     * straight back to a SubjectBean. A null or empty list leaves subjectDialog unchanged.
     */
    private void initSubjectDialog(List<SubjectBean> subjectList) {
        if (subjectList != null && subjectList.size() > 0) {
            String[] subjectSelectArr = new String[subjectList.size()];
            for (int i = 0; i < subjectList.size(); i++) {
                subjectSelectArr[i] = subjectList.get(i).getName();
            }
            subjectDialog = new WheelViewDialog(getContext(), subjectSelectArr);
            subjectDialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    selectSubjectBean = subjectList.get(selectedIndex);
                    tvSelectSubject.setText(selectSubjectBean.getName());
                }
            });
        }
    }


    /**
     * Same pattern as the subject picker. On save the chosen TextBookBean supplies both the
     * textbook id and the version name.
     */
    private void initTextBookDialog(List<TextBookBean> textBookBeanList) {
        if (textBookBeanList != null && textBookBeanList.size() > 0) {
            String[] textBookSelectArr = new String[textBookBeanList.size()];
            for (int i = 0; i < textBookBeanList.size(); i++) {
                textBookSelectArr[i] = textBookBeanList.get(i).getName();
            }
            textBookDialog = new WheelViewDialog(getContext(), textBookSelectArr);
            textBookDialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    selectTextBookBean = textBookBeanList.get(selectedIndex);
                    tvSelectTextbook.setText(selectTextBookBean.getName());
                }
            });
        }
    }

    /**
     * Every grade gets the same 20 class labels, built as the number plus "班". The LinkedHashMap
     * keeps the server's grade order, so the left wheel index matches gradeBeanList. Grades with
     * the same name would share one map entry.
     */
    private void initClassDialog(List<GradeBean> gradeBeanList) {
        LinkedHashMap<String, List<String>> gradeClassMap = new LinkedHashMap<>();
        if (gradeBeanList != null && gradeBeanList.size() > 0) {
            for (int i = 0; i < gradeBeanList.size(); i++) {
                GradeBean gradeBean = gradeBeanList.get(i);
                List<String> classList = new ArrayList<>();
                for (int j = 0; j < 20; j++) {
                    classList.add((j + 1) + "班");
                }
                gradeClassMap.put(gradeBean.getName(), classList);
            }
            classDialog = new WheelViewTwoDialog(getContext(), gradeClassMap);
            classDialog.setOnWheelViewListener((selectedLeftIndex, selectedLeftItem, selectedRightIndex, selectedRightItem) -> {
                selectGradeId = gradeBeanList.get(selectedLeftIndex).getId();
                // The class id is taken from the row position, not from server data: the third
                // row, index 2, gives id "3" and label "3班". The name joins the two items without
                // a space, while the school class dialog joins them with one.
                selectClassId = String.valueOf(selectedRightIndex + 1);
                selectGradeClassName = selectedLeftItem + selectedRightItem;
                tvTeacherSelectClass.setText(selectGradeClassName);
            });
        }
    }

    /**
     * Wheel indices 1, 2 and 3 are province, city and county. Each change fetches the next level,
     * which refills the following wheel. The cast on each item requires the dialog to hand back
     * the beans that getProvince, getCity and getCounty wrapped. onSelected ignores its parameters
     * and reads the three fields.
     */
    private void initAddressDialog(List<WheelViewItemBean> itemBeanList) {
        wheelViewThreeDialog = new WheelViewThreeDialog(getContext(), itemBeanList);
        wheelViewThreeDialog.setWheelViewOnSelectdChangeListener(new WheelViewOnSelectdChangeListener() {
            @Override
            public void onSelectedChange(int wheelViewIndex, int selectedIndex, Object item) {//滚轮切换时调用
                if (wheelViewIndex == 1) {
                    provinceBean = (ProvinceBean) item;
                    getCity(provinceBean.getId());
                } else if (wheelViewIndex == 2) {
                    cityBean = (CityBean) item;
                    getCounty(cityBean.getId());
                } else if (wheelViewIndex == 3) {
                    countyBean = (CountyBean) item;
                }
            }

            @Override
            public void onSelected(Object provinceItem, Object cityItem, Object countyItem) {
                // If any of the three fields is still null when the selection is confirmed, the
                // address text is cleared rather than showing a partial address.
                if (provinceBean == null || cityBean == null || countyBean == null) {
                    tvTeacherAddress.setText("");
                } else {
                    tvTeacherAddress.setText(provinceBean.getProvinceName() + "," + cityBean.getCityName() + "," + countyBean.getName());
                }
            }
        });
    }

    /**
     * Uses the original path, corrects its rotation, and then posts the path as message 1. The
     * view update and upload therefore run through the handler on the thread that created it.
     */
    @Override
    public void takeSuccess(TResult result) {
        String filePath = result.getImage().getOriginalPath();
        Uri imageUri = Uri.parse(filePath);
        ImageRotateUtil.of().correctImage(getContext(), imageUri);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = filePath;
        handler.sendMessage(msg);
    }

    /**
     * Failure and cancel do nothing, so the popup stays open and headPortraitUrl keeps its
     * previous value.
     */
    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * initialises the fragment. Only message 1 is handled. The popup is dismissed even when the
     * path is empty and nothing is uploaded.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                headPortraitFilePath = (String) msg.obj;
                if (!StringUtil.isEmpty(headPortraitFilePath)) {
                    Glide.with(getContext()).load(headPortraitFilePath).into(imgHeadPortraitCamera);
                    // Upload type 1 is the only one whose resulting URL is stored, in
                    // headPortraitUrl.
                    uploadFile(headPortraitFilePath, 1);
                }
                mPhotoPopupWindow.dismiss();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head_portrait_camera) {
            initPermission();
        } else if (v.getId() == R.id.tv_teacher_select_school) {
            Intent intent = new Intent(getContext(), SelectSchoolActivity.class);
            intent.putExtra("type", 2);
            // Request code 10001 is the one onActivityResult checks before it applies the chosen
            // school to the form.
            startActivityForResult(intent, 10001);
        } else if (v.getId() == R.id.tv_teacher_select_class) {
            // A newly picked school wins over the saved one. For example, saved "s1" and a picked
            // school whose user id is "s2" give "s2".
            String schoolId = userInfo != null ? userInfo.getSchoolId() : null;
            if (selectSchoolBean != null) {
                schoolId = selectSchoolBean.getUserId();
            }
            if (StringUtil.isEmpty(schoolId)) {
                ToastUtil.show("请先选择学校!");
                return;
            }
            new SelectClassBySchoolDialog().show(getFragmentManager(), "", schoolId, new SelectClassBySchoolDialog.SelectClassBySchoolCallBack() {
                @Override
                public void selectClass(GradeClassBean gradeBean, GradeClassBean classBean) {
                    // A missing grade or class clears the selection and restores the saved label.
                    // On save the saved grade is then sent, unless a new school was picked, in
                    // which case null is sent.
                    if (gradeBean != null && classBean != null) {
                        selectGradeId = gradeBean.getId();
                        selectClassId = classBean.getId();
                        selectGradeClassName = gradeBean.getName() + " " + classBean.getName();
                        tvTeacherSelectClass.setText(selectGradeClassName);
                    } else {//没有选择班级或取消选择
                        selectGradeId = null;
                        selectClassId = null;
                        selectGradeClassName = null;
                        tvTeacherSelectClass.setText(userInfo != null && userInfo.getGradeClassName() != null ? userInfo.getGradeClassName() : "");
                    }
                }
            });
        } else if (v.getId() == R.id.tv_teacher_address) {
            if (wheelViewThreeDialog != null) {
                wheelViewThreeDialog.show();
            }
        } else if (v.getId() == R.id.tv_select_subject) {
            if (subjectDialog != null) {
                subjectDialog.show();
            } else {
                ToastUtil.show("没有科目信息!");
            }
        } else if (v.getId() == R.id.tv_select_textbook) {
            if (textBookDialog != null) {
                textBookDialog.show();
            } else {
                ToastUtil.show("没有教材信息!");
            }
        } else if (v.getId() == R.id.btn_title_back) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tv_teacher_address) {
            if (wheelViewThreeDialog != null) {
                wheelViewThreeDialog.show();
            }
        }else if (v.getId() == R.id.tv_select_teacher_type) {
            // The type wheel is rebuilt on each click. Its index plus one becomes the type id
            // stored for the save.
            String[] arrType = new String[]{"班主任", "任课教师"};
            WheelViewDialog wheelViewDialog = new WheelViewDialog(getContext(), arrType);
            wheelViewDialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    selectTeacherTypeId = selectedIndex + 1;
                    tvSelectTeacherType.setText(item);
                }
            });
            wheelViewDialog.show();
        } else if (v.getId() == R.id.bt_save) {
            // Every fallback below reads userInfo, so nothing can be saved until the profile has
            // loaded.
            if (userInfo == null) {
                ToastUtil.show("获取用户信息失败,无法编辑!");
                return;
            }
            // Every field starts from the saved profile and is replaced only by a selection made
            // on this screen, so untouched fields are sent back unchanged. The logo is the
            // exception: it is null when no photo was uploaded or the upload failed. The saved
            // grade and class belong to the saved school, so a newly picked school drops them.
            String newLogo = headPortraitUrl;
            String newName = etTeacherName.getText().toString();
            String newGradeId = selectSchoolBean == null ? userInfo.getGradeId() : null;
            String newClassId = selectSchoolBean == null ? userInfo.getClassId() : null;
            String newGradeClassName = selectSchoolBean == null ? userInfo.getGradeClassName() : null;
            String newSchoolId = userInfo.getSchoolId();
            String newSubjectId = userInfo.getSubjectId();
            String newProvinceId = userInfo.getProvinceId();
            String newCityId = userInfo.getCityId();
            String newCountyId = userInfo.getCountyId();
            String newTextbookId = userInfo.getTextbookId();
            String versionname = userInfo.getVersionname();
            Integer teacherType = userInfo.getTeacherType();
            String description = etDescription.getText().toString();
            if (headPortraitUrl != null) {
                newLogo = headPortraitUrl;
            }
            if (selectTeacherTypeId != null) {
                teacherType = selectTeacherTypeId;
            }
            if (selectGradeId != null) {
                newGradeId = selectGradeId;
            }
            if (selectSchoolBean != null) {
                newSchoolId = selectSchoolBean.getUserId();
            }
            if (selectClassId != null) {
                newClassId = selectClassId;
            }
            if (selectGradeClassName != null) {
                newGradeClassName = selectGradeClassName;
            }
            if (selectTextBookBean != null) {
                newTextbookId = selectTextBookBean.getId();
            }
            if (selectSubjectBean != null) {
                newSubjectId = selectSubjectBean.getId();
            }
            if (selectTextBookBean != null) {
                versionname = selectTextBookBean.getName();
            }
            if (selectTeacherTypeId != null) {
                teacherType = selectTeacherTypeId;
            }

            if (provinceBean != null) {
                newProvinceId = provinceBean.getId();
            }
            if (cityBean != null) {
                newCityId = cityBean.getId();
            }
            if (countyBean != null) {
                newCountyId = countyBean.getId();
            }
            // Validation runs after merging and before any request. The length is counted in
            // UTF-16 units, so the two-character name "张三" passes and a single character fails.
            if (StringUtil.isEmpty(newName)) {
                ToastUtil.show("请输入姓名!");
                return;
            } else if (newName.length() < 2 || newName.length() > 10) {
                ToastUtil.show("姓名格式不正确!");
                return;
            }
            // The arguments are positional and must stay in the same order as updateTeacherInfoV2
            // expects.
            updateTeacherInfo(newLogo, newSchoolId, newSubjectId, newName, newGradeId, newClassId
                    , newGradeClassName, newTextbookId, versionname, teacherType, newProvinceId, newCityId, newCountyId, description);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // selectSchoolBean is stored for any request that returns this result code. Only request
        // 10001 updates the form and reloads the lists.
        if (resultCode == SelectSchoolActivity.SELECT_SCHOOL_RESULT_CODE) {
            selectSchoolBean = (SchoolBean) data.getSerializableExtra("school");
            if (selectSchoolBean != null) {
                if (requestCode == 10001) {
                    tvTeacherSelectSchool.setText(selectSchoolBean.getName());
                    // The three lists are reloaded for the new school. Each picker is replaced
                    // only if its new list is non-empty.
                    getSubjectList(selectSchoolBean.getUserId());
                    gradeList(selectSchoolBean.getUserId());
                    getTextbookList(selectSchoolBean.getUserId());
                    // The textbook and the class are cleared because they belong to the previous
                    // school. The subject selection is kept.
                    selectTextBookBean = null;
                    tvSelectTextbook.setText("");

                    selectGradeId = null;
                    selectClassId = null;
                    selectGradeClassName = null;
                    tvTeacherSelectClass.setText("");
                }
            }
        }
        // Lets TakePhotoFragment process the gallery, camera and crop results that end in
        // takeSuccess.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new 300×300 crop configuration is built on every call and uses TakePhoto's own crop
     * screen; configCompress reads it back three times.
     */
    public CropOptions getCropOptions() {
        CropOptions.Builder cropBuilder = new CropOptions.Builder();
        int outImageValue = 300;
        cropBuilder.setOutputX(outImageValue).setOutputY(outImageValue);
        cropBuilder.setWithOwnCrop(true);
        return cropBuilder.create();
    }

    /**
     * The size limit is 100 KB, that is 102400 bytes. Because the crop options always choose own
     * crop, the first branch runs, with a maximum pixel size of max(300, 300) = 300. The Luban
     * branch would apply only if own crop were turned off.
     */
    private void configCompress(TakePhoto takePhoto) {
        int maxSize = 100;
        int width = getCropOptions().getOutputX();
        int height = getCropOptions().getOutputY();
        CompressConfig config;
        if (getCropOptions().isWithOwnCrop()) {
            config = new CompressConfig.Builder().setMaxSize(maxSize * 1024)
                    .setMaxPixel(width >= height ? width : height)
                    .enableReserveRaw(true)
                    .create();
        } else {
            config = CompressConfig.ofLuban(new LubanOptions.Builder()
                    .setMaxHeight(height)
                    .setMaxWidth(width)
                    .setMaxSize(maxSize * 1024)
                    .create());
            config.enableReserveRaw(true);
        }
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * Chooses the system gallery over TakePhoto's own gallery and keeps image correction on.
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * The school's user id selects the subjects; a successful reply rebuilds the subject picker.
     * No error handler is overridden here, so on failure the picker stays as it was.
     */
    private void getSubjectList(String schoolUserId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).subjectList(schoolUserId).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<SubjectBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<SubjectBean> subjectBeanList) {
                initSubjectDialog(subjectBeanList);
            }
        });
    }

    private void getTextbookList(String schoolUserId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).textbookList(schoolUserId).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<TextBookBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<TextBookBean> textBookBeanList) {
                initTextBookDialog(textBookBeanList);
            }
        });
    }

    /**
     * The reply builds the two-wheel grade and class picker, keyed by the names of the school's
     * grades.
     */
    private void gradeList(String schoolUserId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).gradeList(schoolUserId).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<GradeBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<GradeBean> gradeBeanList) {
                initClassDialog(gradeBeanList);
            }
        });
    }

    /**
     * Sends the file as a single multipart part named "file", under its own file name. The
     * progress dialog stays open until success or error. An error resets the URL, so a later save
     * sends a null logo.
     */
    private void uploadFile(String filePath, int uploadType) {
        commonDialog.showProgressDialog("图片上传中..");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), body); // 图片
        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitFactoryUtill.getInstance(UploadApiService.class).upload(parts).compose(RxSchedulers.compose()).subscribe(new BaseObserver<UploadResultBean>(getContext()) {
            @Override
            protected void onHandleSuccess(UploadResultBean result) {
                commonDialog.dismissProgressDialog();
                if (uploadType == 1) {
                    headPortraitUrl = result.getUrl();
                }
            }

            @Override
            protected void onHandleError(String msg) {
                commonDialog.dismissProgressDialog();
                if (uploadType == 1) {
                    headPortraitUrl = null;
                }
            }
        });
    }

    /**
     * Each province is wrapped with its display name, and the bean is kept as the item so the
     * wheel callback can cast it back.
     */
    private void getProvince() {
        RetrofitFactoryUtill.getInstance(CommonApiService.class).getProvince().compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<ProvinceBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<ProvinceBean> result) {
                List<WheelViewItemBean> itemBeanList = new ArrayList<>();
                for (ProvinceBean bean : result) {
                    itemBeanList.add(new WheelViewItemBean(bean.getProvinceName(), bean));
                }
                initAddressDialog(itemBeanList);
            }
        });
    }

    private void getCity(String provinceId) {
        RetrofitFactoryUtill.getInstance(CommonApiService.class).getCity(provinceId).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<CityBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<CityBean> result) {
                List<WheelViewItemBean> itemBeanList = new ArrayList<>();
                for (CityBean bean : result) {
                    itemBeanList.add(new WheelViewItemBean(bean.getCityName(), bean));
                }
                // This is the address dialog's second wheel. getCity is called only from that
                // dialog's callback, so the dialog already exists.
                wheelViewThreeDialog.setTwoWheelViewItems(itemBeanList);
            }
        });
    }

    private void getCounty(String cityId) {
        RetrofitFactoryUtill.getInstance(CommonApiService.class).getCounty(cityId).compose(RxSchedulers.compose()).subscribe(new BaseObserver<List<CountyBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(List<CountyBean> result) {
                List<WheelViewItemBean> itemBeanList = new ArrayList<>();
                for (CountyBean bean : result) {
                    itemBeanList.add(new WheelViewItemBean(bean.getName(), bean));
                }
                // Refills the third wheel with the counties of the chosen city.
                wheelViewThreeDialog.setThreeWheelViewItems(itemBeanList);
            }
        });
    }


    /**
     * Values are passed through unchanged, nulls included. Success only shows a toast; userInfo is
     * not refreshed, so a later save still falls back to the profile loaded at start.
     */
    public void updateTeacherInfo(String logo, String schoolId, String subjectId
            , String name, String gradeId, String classId, String gradeClassName
            , String newTextbookId, String versionname,Integer teacherType, String provinceId
            , String cityId, String countyId,String description) {
        RetrofitFactoryUtill.getInstance(AccountApiService.class).updateTeacherInfoV2(logo, schoolId, subjectId, name
                , gradeId, classId, gradeClassName, newTextbookId, versionname, teacherType, provinceId, cityId, countyId, description)
                .compose(RxSchedulers.compose()).subscribe(new BaseObserver<String>(getContext()) {
            @Override
            protected void onHandleSuccess(String result) {
                ToastUtil.show("修改成功");
            }
        });
    }

    /**
     * Stores the reply before rendering, because showUserInfo and the save path both read the
     * userInfo field.
     */
    public void getTeacherInfo() {
        RetrofitFactoryUtill.getInstance(MyApiService.class).getTeacherInfo().compose(RxSchedulers.compose()).subscribe(new BaseObserver<UserTeacherInfoBean>(getContext()) {
            @Override
            protected void onHandleSuccess(UserTeacherInfoBean result) {
                userInfo = result;
                showUserInfo();
            }

        });
    }

}
