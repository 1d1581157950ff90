/*
 * Runs a registration form for one of three roles taken from the "rote" intent extra: teacher,
 * patriarch or organization, each with its own section of the layout. Pickers for address,
 * subject, class and relation fill shared fields such as provinceBean, cityBean, countyBean,
 * selectSchoolBean and the grade and class ids. The address picker is built from a province list
 * fetched at startup and loads cities and counties as the wheels move. Images from the TakePhoto
 * base class pass through a Handler to be shown and uploaded, and the returned URL is kept. Save
 * validates the active role's fields, posts them, sets the user type and opens the home screen.
 */
package hk.taldazo.zheducation.module.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.jph.takephoto.app.TakePhotoFragmentActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.uitl.ImageRotateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.CommonDialog;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.school.SelectClassBySchoolDialog;
import hk.taldazo.zheducation.module.school.SelectSchoolActivity;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.api.SchoolApiService;
import hk.taldazo.zheducation.net.api.UploadApiService;
import hk.taldazo.zheducation.net.dot.UploadResultBean;
import hk.taldazo.zheducation.net.dot.common.CityBean;
import hk.taldazo.zheducation.net.dot.common.CountyBean;
import hk.taldazo.zheducation.net.dot.common.ProvinceBean;
import hk.taldazo.zheducation.net.dot.school.GradeBean;
import hk.taldazo.zheducation.net.dot.school.GradeClassBean;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.net.dot.school.SubjectBean;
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
 * 用户注册页面
 **/
public class RegisterUserActivity extends TakePhotoFragmentActivity implements View.OnClickListener {

    /**
     * Shows and hides the progress dialog around each upload in uploadFile.
     */
    CommonDialog commonDialog;
    /**
     * Built only after a school's subject list loads, so it stays null until the teacher has
     * chosen a school.
     */
    WheelViewDialog subjectDialog;
    /**
     * Two-wheel grade and class picker built by initClassDialog; its listener writes
     * selectGradeId, selectClassId and selectGradeClassName.
     */
    WheelViewTwoDialog classDialog;
    /**
     * One province, city and county picker shared by all three roles; selectAddressType decides
     * which text view receives its result.
     */
    WheelViewThreeDialog wheelViewThreeDialog;
    WheelViewDialog relationDialog;


    /**
     * Bottom popup offering gallery or camera; the same instance serves both the head portrait and
     * the certificate, told apart by isSelectHeadPortrait.
     */
    PhotoPopupWindow mPhotoPopupWindow;
    CircleImageView imgHeadPortraitCamera;
    TextView roleText;

    /**
     * Local paths of the last chosen images, set by the handler before the upload starts. The URL
     * fields below are filled only when that upload succeeds and are reset to empty when it fails.
     */
    String headPortraitFilePath = "";
    String certificateFilePath = "";
    /**
     * Sent as head on save for every role without any check, so an empty URL is posted when no
     * portrait was uploaded; certificateUrl, by contrast, must be non-empty for an organization to
     * save.
     */
    String headPortraitUrl = "";
    String certificateUrl = "";
    CheckBox cbxRead;
    /**
     * Read later by both popup actions and by takeSuccess: true means head portrait (cropped,
     * handler message 1), false means certificate (not cropped, message 2). onClick sets it before
     * asking for permission.
     */
    Boolean isSelectHeadPortrait = true;
    /**
     * Set only in onActivityResult. The class pickers refuse to open while it is null, and its
     * user id keys the subject, grade and class lookups.
     */
    SchoolBean selectSchoolBean = null;
    SubjectBean selectSubjectBean = null;
    TextView txt_protocol = null;
    /**
     * Role from the launching intent; onCreate calls equals on it, so it must be present. Any
     * value other than the three roles reveals no section.
     */
    String rote = "";

    //老师学校年级和班级
    String selectGradeId = "";
    String selectClassId = "";
    String selectGradeClassName = "";
    //学生关系
    String selectRelation = "";

    /**
     * Wires the shared controls, builds the photo popup, reveals the section for the role and
     * starts the province request; the address picker exists only after that request succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        commonDialog = new CommonDialog(this);
        rote = getIntent().getStringExtra("rote");
        roleText = findViewById(R.id.txt_role);
        txt_protocol = findViewById(R.id.txt_protocol);
        cbxRead = findViewById(R.id.cbx_read);
        imgHeadPortraitCamera = findViewById(R.id.img_head_portrait_camera);
        imgHeadPortraitCamera.setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
        findViewById(R.id.txt_protocol).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mPhotoPopupWindow = new PhotoPopupWindow(this,
                v -> {
                    TakePhoto takePhoto = getTakePhoto();
                    TakePhotoOptions takePhotoOptions = new TakePhotoOptions.Builder().create();
                    takePhotoOptions.setCorrectImage(true);
                    takePhoto.setTakePhotoOptions(takePhotoOptions);
                    configCompress(takePhoto);
                    File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                    // The temp folder is created on first use because the crop output is written
                    // into it.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Uri imageUri = Uri.fromFile(file);
                    // The head portrait is cropped into the file using getCropOptions; the
                    // certificate is picked as is and the file name goes unused.
                    if (isSelectHeadPortrait) {


                        takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                    } else {


                        takePhoto.onPickFromGallery();
                    }


                }, v -> {
            // Camera action. Unlike the gallery path, both images are written to the timestamped
            // file; only the head portrait is cropped.
            TakePhoto takePhoto = getTakePhoto();
            TakePhotoOptions takePhotoOptions = new TakePhotoOptions.Builder().create();
            takePhotoOptions.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(takePhotoOptions);
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            // Compression is set up before capture starts, as on the gallery path, so the result
            // passes through it before takeSuccess.
            configCompress(takePhoto);
            if (isSelectHeadPortrait) {

                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
            } else {

                takePhoto.onPickFromCapture(imageUri);
            }


        });
        // The role picks the visible section and the agreement title, and the same comparison in
        // onClick decides which fields are validated on save.
        if (rote.equals("teacher")) {
            initTeacherView();
            txt_protocol.setText("《用户注册协议》");
        } else if (rote.equals("patriarch")) {
            initPatriarchView();
            txt_protocol.setText("《用户注册协议》");
        } else if (rote.equals("organization")) {
            initOrganizationView();
            txt_protocol.setText("《机构注册协议》");
        }
        // Started for every role, since all three sections need an address.
        getProvince();

    }

    /**
     * Subject and address views are kept in fields because dialog listeners write to them later.
     */
    private void initTeacherView() {
        findViewById(R.id.ll_teacher).setVisibility(View.VISIBLE);
        roleText.setText("老师");
        tvSelectSubject = findViewById(R.id.tv_select_subject);
        tvSelectSubject.setOnClickListener(this);
        tvTeacherAddress = findViewById(R.id.tv_teacher_address);
        tvTeacherAddress.setOnClickListener(this);
        findViewById(R.id.tv_teacher_select_school).setOnClickListener(this);
        findViewById(R.id.tv_teacher_select_class).setOnClickListener(this);
    }

    /**
     * Relation and address views are kept in fields for the relation wheel and address picker
     * listeners.
     */
    private void initPatriarchView() {
        findViewById(R.id.ll_patriarch).setVisibility(View.VISIBLE);
        roleText.setText("家长");
        tvSelectRelation = findViewById(R.id.tv_select_relation);
        tvSelectRelation.setOnClickListener(this);
        tvPatriarchAddress = findViewById(R.id.tv_patriarch_address);
        tvPatriarchAddress.setOnClickListener(this);
        findViewById(R.id.tv_patriarch_select_school).setOnClickListener(this);
        findViewById(R.id.tv_patriarch_select_class).setOnClickListener(this);
    }

    /**
     * The preview image and its container are kept so the handler can show a chosen certificate
     * and the delete action can hide it.
     */
    private void initOrganizationView() {
        findViewById(R.id.ll_organization).setVisibility(View.VISIBLE);
        roleText.setText("机构");
        ivCredentials = findViewById(R.id.iv_credentials);
        rlCredentials = findViewById(R.id.rl_credentials);
        tvOrganizationAddress = findViewById(R.id.tv_organization_address);
        tvOrganizationAddress.setOnClickListener(this);
        findViewById(R.id.ib_add_credentials).setOnClickListener(this);
        findViewById(R.id.tv_delte_credentials).setOnClickListener(this);
    }

    /**
     * Only the views of the active role's section are assigned; the others stay null for the life
     * of the activity.
     */
    TextView tvSelectSubject;
    TextView tvTeacherAddress;
    TextView tvPatriarchAddress;
    TextView tvSelectRelation;
    TextView tvOrganizationAddress;
    ImageView ivCredentials;
    View rlCredentials;

    /**
     * Label i comes from list item i, so the wheel's selected index maps straight back to its
     * SubjectBean. A null or empty list returns early and leaves any earlier subjectDialog in
     * place.
     */
    private void initSubjectDialog(List<SubjectBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getName();
        }
        subjectDialog = new WheelViewDialog(this, items);
        subjectDialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The listener closes over this list, so a later school's dialog gets its own list
                // and index.
                selectSubjectBean = list.get(selectedIndex);
                tvSelectSubject.setText(selectSubjectBean.getName());
            }
        });
    }

    /**
     * Maps each grade name to twenty fixed labels "1班" through "20班". LinkedHashMap keeps server
     * order, so the first wheel's index matches the list index; a repeated grade name would leave
     * only one key.
     */
    private void initClassDialog(List<GradeBean> list) {
        LinkedHashMap<String, List<String>> items = new LinkedHashMap<>();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            GradeBean gradeBean = list.get(i);
            List<String> classList = new ArrayList<>();
            for (int j = 0; j < 20; j++) {
                classList.add((j + 1) + "班");
            }
            items.put(gradeBean.getName(), classList);
        }
        classDialog = new WheelViewTwoDialog(this, items);
        classDialog.setOnWheelViewListener((firstSelect, firstItem, secondSelect, secondItem) -> {
            selectGradeId = list.get(firstSelect).getId();
            // The class id is the one-based position: second-wheel index 4 gives "5", matching the
            // label "5班".
            selectClassId = (secondSelect + 1) + "";
            // The two labels are joined with no space, e.g. a grade name followed by "3班".
            selectGradeClassName = firstItem + secondItem;
        });
    }

    /**
     * Last item changed at each address level; all three must be non-null before any role can
     * save.
     */
    ProvinceBean provinceBean;
    CityBean cityBean;
    CountyBean countyBean;


    /**
     * Level changes drive cascading loads: a province change fetches its cities into wheel two, a
     * city change fetches its counties into wheel three. Changing a higher level does not reset
     * the lower bean fields; they are replaced only when their own wheel reports a change.
     */
    private void initAddressDialog(List<WheelViewItemBean> list) {
        wheelViewThreeDialog = new WheelViewThreeDialog(this, list);
        wheelViewThreeDialog.setWheelViewOnSelectdChangeListener(new WheelViewOnSelectdChangeListener() {
            @Override
            public void onSelectedChange(int level, int selectIndex, Object selectItem) {
                if (level == 1) {
                    provinceBean = (ProvinceBean) selectItem;
                    getCity(provinceBean.getId());
                } else if (level == 2) {
                    cityBean = (CityBean) selectItem;
                    getCounty(cityBean.getId());
                } else if (level == 3) {
                    countyBean = (CountyBean) selectItem;
                }
            }

            @Override
            public void onSelected(Object oneItem, Object twoItem, Object threeItem) {
                // With any level missing, the target field is cleared rather than showing a
                // partial address.
                if (provinceBean == null || cityBean == null || countyBean == null) {
                    if (selectAddressType == 1) {
                        tvTeacherAddress.setText("");
                    } else if (selectAddressType == 2) {
                        tvPatriarchAddress.setText("");
                    } else if (selectAddressType == 3) {
                        tvOrganizationAddress.setText("");
                    }
                    return;
                }
                // Writes "province,city,county" joined by commas to the field chosen by
                // selectAddressType: 1 teacher, 2 patriarch, 3 organization.
                if (selectAddressType == 1) {
                    tvTeacherAddress.setText(provinceBean.getProvinceName() + "," + cityBean.getCityName() + "," + countyBean.getName());
                } else if (selectAddressType == 2) {
                    tvPatriarchAddress.setText(provinceBean.getProvinceName() + "," + cityBean.getCityName() + "," + countyBean.getName());
                } else if (selectAddressType == 3) {
                    tvOrganizationAddress.setText(provinceBean.getProvinceName() + "," + cityBean.getCityName() + "," + countyBean.getName());
                }
            }
        });
    }


    /**
     * Dispatches every registered view by id; views of inactive sections are never registered.
     */
    @Override
    public void onClick(View v) {
        // Each image button sets the flag first, because the popup actions and takeSuccess read it
        // after permission is granted.
        if (v.getId() == R.id.img_head_portrait_camera) {
            isSelectHeadPortrait = true;
            initPermission();
        } else if (v.getId() == R.id.ib_add_credentials) {
            isSelectHeadPortrait = false;
            initPermission();
        } else if (v.getId() == R.id.bt_save) {
            // Only name, address and the agreement box are required; school, subject, grade and
            // class may be empty or null. The name must have 2 to 10 characters: "张三" (2) passes,
            // "李" (1) fails.
            if (rote.equals("teacher")) {
                EditText etName = findViewById(R.id.et_teacher_name);
                String head = headPortraitUrl;
                String name = etName.getText().toString();
                String gradeId = selectGradeId;
                String classId = selectClassId;
                String classNameAll = selectGradeClassName;
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.show("请输入姓名!");
                    return;
                }
                if (name.length() < 2 || name.length() > 10) {
                    ToastUtil.show("姓名格式不正确!");
                    return;
                }
                // School and subject become null when not chosen and are sent that way.
                String schoolUserId = selectSchoolBean != null ? selectSchoolBean.getUserId() : null;
                String subjectId = selectSubjectBean != null ? selectSubjectBean.getId() : null;
                if (provinceBean == null || cityBean == null || countyBean == null) {
                    ToastUtil.show("请选择地址!");
                    return;
                }
                if (!cbxRead.isChecked()) {
                    ToastUtil.show("请阅读《用户注册协议》!");
                    return;
                }
                String provinceId = provinceBean != null ? provinceBean.getId() : null;
                String cityId = cityBean != null ? cityBean.getId() : null;
                String countyId = countyBean != null ? countyBean.getId() : null;
                setChooseTeacher(head, schoolUserId, subjectId, name, gradeId, classId, classNameAll, provinceId, cityId, countyId);
            } else if (rote.equals("patriarch")) {
                EditText etName = findViewById(R.id.et_child_name);
                String head = headPortraitUrl;
                String name = etName.getText().toString();
                String relation = selectRelation;
                String gradeId = selectGradeId;
                String classId = selectClassId;
                String classNameAll = selectGradeClassName;
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.show("请输入孩子姓名!");
                    return;
                }
                if (name.length() < 2 || name.length() > 10) {
                    ToastUtil.show("姓名格式不正确!");
                    return;
                }
                if (StringUtil.isEmpty(relation)) {
                    ToastUtil.show("请选择与孩子关系!");
                    return;
                }

                if (provinceBean == null || cityBean == null || countyBean == null) {
                    ToastUtil.show("请选择地址!");
                    return;
                }
                if (!cbxRead.isChecked()) {
                    ToastUtil.show("请阅读《用户注册协议》!");
                    return;
                }
                String provinceId = provinceBean != null ? provinceBean.getId() : null;
                String cityId = cityBean != null ? cityBean.getId() : null;
                String countyId = countyBean != null ? countyBean.getId() : null;
                String schoolUserId = selectSchoolBean != null ? selectSchoolBean.getUserId() : null;
                setChoosePatriarch(head, name, relation, schoolUserId, gradeId, classId, classNameAll, provinceId, cityId, countyId);
            } else if (rote.equals("organization")) {
                EditText etSchoolName = findViewById(R.id.et_organization_school_name);
                EditText etCorporationName = findViewById(R.id.et_organization_corpn_name);
                EditText etCorporationId = findViewById(R.id.et_organization_corpn_id);
                String head = headPortraitUrl;
                String schoolName = etSchoolName.getText().toString();
                String corpnName = etCorporationName.getText().toString();
                String corpnId = etCorporationId.getText().toString();

                if (StringUtil.isEmpty(schoolName)) {
                    ToastUtil.show("请输入学校名称!");
                    return;
                }
                if (StringUtil.isEmpty(corpnName)) {
                    ToastUtil.show("请输入法人姓名!");
                    return;
                }
                if (corpnName.length() < 2 || corpnName.length() > 10) {
                    ToastUtil.show("姓名格式不正确!");
                    return;
                }

                if (StringUtil.isEmpty(corpnId)) {
                    ToastUtil.show("请输入法人身份证号码!");
                    return;
                }
                // Counts characters only, so any 18-character input passes this step.
                if (corpnId.length() != 18) {
                    ToastUtil.show("请输入正确身份证号码!");
                    return;
                }
                if (provinceBean == null || cityBean == null || countyBean == null) {
                    ToastUtil.show("请选择地址!");
                    return;
                }
                // The path is set once an image is chosen, but the URL only after the upload
                // succeeds, so saving while an upload is still running is refused by the next
                // check.
                if (StringUtil.isEmpty(certificateFilePath)) {
                    ToastUtil.show("请选办学许可证!");
                    return;
                }
                if (StringUtil.isEmpty(certificateUrl)) {
                    ToastUtil.show("办学许可证传未完成请稍后!");
                    return;
                }
                if (!cbxRead.isChecked()) {
                    ToastUtil.show("请阅读《机构注册协议》!");
                    return;
                }

                String provinceId = provinceBean != null ? provinceBean.getId() : null;
                String cityId = cityBean != null ? cityBean.getId() : null;
                String countyId = countyBean != null ? countyBean.getId() : null;

                setChooseSchool(head, schoolName, corpnName, corpnId, certificateUrl, provinceId, cityId, countyId);

            }
        } else if (v.getId() == R.id.tv_teacher_select_school) {
            // Request codes 10001 and 10002 tell onActivityResult which section's school label and
            // lists to update.
            SelectSchoolActivity.jumpSelectSchool(this, 10001);
        } else if (v.getId() == R.id.tv_patriarch_select_school) {
            SelectSchoolActivity.jumpSelectSchool(this, 10002);
        } else if (v.getId() == R.id.tv_teacher_select_class) {
            // The class list belongs to the chosen school, so the school must be picked first.
            if (selectSchoolBean == null) {
                ToastUtil.show("请先选择学校");
                return;
            }
            String schoolUserId = selectSchoolBean.getUserId();
            SelectClassBySchoolDialog selectClassBySchoolDialog = new SelectClassBySchoolDialog();
            selectClassBySchoolDialog.show(getSupportFragmentManager(), "", schoolUserId, new SelectClassBySchoolDialog.SelectClassBySchoolCallBack() {
                @Override
                public void selectClass(GradeClassBean gradeBean, GradeClassBean classBean) {
                    // A null grade or class clears the stored ids and name but leaves the label
                    // shown earlier.
                    if (gradeBean == null || classBean == null) {
                        selectGradeId = null;
                        selectClassId = null;
                        selectGradeClassName = null;
                        return;
                    }
                    // Unlike initClassDialog, this path stores the server's class id, and the name
                    // has a space between grade and class.
                    selectGradeId = gradeBean.getId();
                    selectClassId = classBean.getId();
                    selectGradeClassName = gradeBean.getName() + " " + classBean.getName();
                    ((TextView) findViewById(R.id.tv_teacher_select_class)).setText(selectGradeClassName);
                }
            });
        } else if (v.getId() == R.id.tv_patriarch_select_class) {
            if (selectSchoolBean == null) {
                ToastUtil.show("请先选中学校");
                return;
            }
            String schoolUserId = selectSchoolBean.getUserId();
            SelectClassBySchoolDialog selectClassBySchoolDialog = new SelectClassBySchoolDialog();
            selectClassBySchoolDialog.show(getSupportFragmentManager(), "", schoolUserId, new SelectClassBySchoolDialog.SelectClassBySchoolCallBack() {
                @Override
                public void selectClass(GradeClassBean gradeBean, GradeClassBean classBean) {
                    // Same handling as the teacher's class dialog, writing to the patriarch's
                    // label.
                    if (gradeBean == null || classBean == null) {
                        selectGradeId = null;
                        selectClassId = null;
                        selectGradeClassName = null;
                        return;
                    }
                    selectGradeId = gradeBean.getId();
                    selectClassId = classBean.getId();
                    selectGradeClassName = gradeBean.getName() + " " + classBean.getName();
                    ((TextView) findViewById(R.id.tv_patriarch_select_class)).setText(selectGradeClassName);
                }
            });
        } else if (v.getId() == R.id.tv_select_subject) {
            // Null until a school's subjects have loaded, so tapping earlier does nothing.
            if (subjectDialog != null) {
                subjectDialog.show();
            }

        } else if (v.getId() == R.id.tv_select_relation) {
            // Rebuilt on every tap; index 0 gives relation "1", index 1 gives "2".
            String[] items = new String[]{"父亲", "母亲"};
            WheelViewDialog dialog = new WheelViewDialog(this, items);
            dialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    selectRelation = (selectedIndex + 1) + "";
                    tvSelectRelation.setText(item);
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.tv_teacher_address) {
            // Records which field the shared picker should fill when it closes; if the province
            // list has not loaded, the tap only sets this value.
            selectAddressType = 1;
            if (wheelViewThreeDialog != null)
                wheelViewThreeDialog.show();
        } else if (v.getId() == R.id.tv_patriarch_address) {
            selectAddressType = 2;
            if (wheelViewThreeDialog != null)
                wheelViewThreeDialog.show();
        } else if (v.getId() == R.id.tv_organization_address) {
            selectAddressType = 3;
            if (wheelViewThreeDialog != null)
                wheelViewThreeDialog.show();
        } else if (v.getId() == R.id.tv_delte_credentials) {
            // Hides the preview and clears both path and URL, so an organization save asks for a
            // new certificate.
            rlCredentials.setVisibility(View.GONE);
            certificateFilePath = "";
            certificateUrl = "";
        } else if (v.getId() == R.id.txt_protocol) {

            // Agreement type: teacher and patriarch both give 1, organization gives 4, any other
            // role stays 0.
            int type = 0;
            if (rote.equals("teacher")) {
                type = 1;
            } else {
                if (rote.equals("patriarch")) {
                    type = 1;
                } else {
                    if (rote.equals("organization")) {
                        type = 4;
                    }
                }
            }

            AgreementActivity.jump(this, type);
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 201 is read as a school choice. Request 10001 comes from the teacher
        // section and loads both subjects and grades. Request 10002 comes from the parent section
        // and loads grades only. On any other result code, selectSchoolBean keeps its earlier
        // value. A class picked before belonged to the earlier school and is cleared.
        if (resultCode == SelectSchoolActivity.SELECT_SCHOOL_RESULT_CODE) {
            // Reads the Serializable school under the "school" key; a null extra sets
            // selectSchoolBean to null and skips everything below.
            selectSchoolBean = (SchoolBean) data.getSerializableExtra("school");
            if (selectSchoolBean != null) {
                selectGradeId = null;
                selectClassId = null;
                selectGradeClassName = null;
                if (requestCode == 10001) {
                    ((TextView) findViewById(R.id.tv_teacher_select_school)).setText(selectSchoolBean.getName());
                    ((TextView) findViewById(R.id.tv_teacher_select_class)).setText("");
                    // The teacher needs both subjects and grades; each response replaces its
                    // dialog when it arrives.
                    getSubjectList(selectSchoolBean.getUserId());
                    gradeList(selectSchoolBean.getUserId());
                } else if (requestCode == 10002) {
                    ((TextView) findViewById(R.id.tv_patriarch_select_school)).setText(selectSchoolBean.getName());
                    ((TextView) findViewById(R.id.tv_patriarch_select_class)).setText("");
                    gradeList(selectSchoolBean.getUserId());
                }

            }

        }
        // Passed on for every request so the TakePhoto base class can handle its own gallery and
        // camera results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The popup opens only after both the camera and storage groups are granted; on denial nothing
     * is shown.
     */
    private void initPermission() {
        PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                View rootView = getWindow().getDecorView();
                mPhotoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            @Override
            public void onDenied() {
            }
        }).request();
    }

    /**
     * 裁剪配置
     */
    public CropOptions getCropOptions() {
        // Output is 300 by 300 using TakePhoto's own cropper; configCompress reads these same
        // values for its limits.
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(300).setOutputY(300);
        builder.setWithOwnCrop(true);
        return builder.create();
    }


    @Override
    public void takeSuccess(TResult result) {
        // The picked image is rotated upright in place, then handed to the handler as message 1
        // for the head portrait or 2 for the certificate, which shows and uploads it.
        String filePath = result.getImage().getOriginalPath();
        Uri uri = Uri.parse(filePath);
        ImageRotateUtil.of().correctImage(this, uri);

        if (isSelectHeadPortrait) {
            Message message = new Message();
            message.what = 1;
            message.obj = filePath;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 2;
            message.obj = filePath;
            handler.sendMessage(message);
        }
    }

    /**
     * 设置压缩参数
     */
    private void configCompress(TakePhoto takePhoto) {
        // maxSize is 100 × 1024 = 102400 bytes. Because getCropOptions always enables its own
        // cropper, the first branch is taken, and the pixel cap is the larger side, max(300, 300)
        // = 300.
        int maxSize = 100 * 1024;
        int width = getCropOptions().getOutputX();
        int height = getCropOptions().getOutputY();

        CompressConfig config;
        if (getCropOptions().isWithOwnCrop()) {
            // enableReserveRaw(true) keeps the uncompressed original file beside the compressed
            // one.
            config = new CompressConfig.Builder().setMaxSize(maxSize)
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
        // The second argument shows TakePhoto's progress dialog while compressing.
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * 设置拍照参数
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        // Turns off TakePhoto's built-in gallery and applies the options to the given instance.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 上传文件
     *
     * @param file
     */
    @SuppressLint("CheckResult")
    private void uploadFile(String file, int uploadType) {
        // Shows progress, wraps the file as one multipart part named "file" under its own file
        // name, and posts it. uploadType 1 stores the returned URL as the head portrait, 2 as the
        // certificate.
        commonDialog.showProgressDialog("图片上传中..");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File pic = new File(file);
        RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), pic);
        builder.addFormDataPart("file", pic.getName(), image);
        // Only the parts are sent, so the upload API receives the single file part built above.
        List<MultipartBody.Part> data = builder.build().parts();
        RetrofitFactoryUtill.getInstance(UploadApiService.class).upload(data)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<UploadResultBean>(this) {
                    @Override
                    protected void onHandleSuccess(UploadResultBean response) {
                        commonDialog.dismissProgressDialog();
                        if (uploadType == 1) {
                            headPortraitUrl = response.getUrl();
                        } else if (uploadType == 2) {
                            certificateUrl = response.getUrl();
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        commonDialog.dismissProgressDialog();
                        // On error, type 1 clears the head URL and any other type clears the
                        // certificate URL, so a failed certificate upload keeps the organization
                        // save blocked.
                        if (uploadType == 1) {
                            headPortraitUrl = "";
                        } else {
                            certificateUrl = "";
                        }
                    }
                });
    }

    /**
     * 获取选择的学校科目
     */
    @SuppressLint("CheckResult")
    private void getSubjectList(String schoolUtid) {
        // A successful response rebuilds subjectDialog for the newly chosen school.
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).subjectList(schoolUtid)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<SubjectBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<SubjectBean> response) {
                        initSubjectDialog(response);

                    }
                });
    }

    /**
     * 学校班级
     */
    @SuppressLint("CheckResult")
    private void gradeList(String schoolUtid) {
        // A successful response rebuilds classDialog with twenty class labels per grade.
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).gradeList(schoolUtid)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<GradeBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<GradeBean> response) {
                        initClassDialog(response);


                    }
                });
    }

    /**
     * 选择老师
     */
    @SuppressLint("CheckResult")
    public void setChooseTeacher(String head, String schoolUid, String subjectid, String
            name, String gradeId, String classId, String classNameAll, String provinceid, String cityId,
                                 String countyId) {
        // On success the current user's type becomes 2 and the home screen is started.
        RetrofitFactoryUtill.getInstance(AccountApiService.class).setChooseTeacherv2(head, schoolUid, subjectid, name, gradeId, classId, classNameAll, provinceid, cityId, countyId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        CurrentUser.getUserInfo().setType(2);
                        startActivity(new Intent(RegisterUserActivity.this, HomeActivity.class));
                    }
                });
    }

    /**
     * 家长
     */
    @SuppressLint("CheckResult")
    public void setChoosePatriarch(String head, String childName, String
            childRelation, String schoolUid, String gradeId, String classId, String classNameAll, String provinceid,
                                   String cityId, String countyId) {
        // On success the current user's type becomes 3 and the home screen is started.
        RetrofitFactoryUtill.getInstance(AccountApiService.class).setChoosePatriarchV2(head, childName, childRelation, schoolUid, gradeId, classId, classNameAll, provinceid, cityId, countyId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        CurrentUser.getUserInfo().setType(3);
                        startActivity(new Intent(RegisterUserActivity.this, HomeActivity.class));
                    }
                });
    }

    /**
     * 机构
     */
    @SuppressLint("CheckResult")
    public void setChooseSchool(String head, String schoolName, String realname, String
            identityCard, String licence, String provinceid, String cityId, String countyId) {
        // On success the current user's type becomes 1 and the home screen is started; licence
        // carries the uploaded certificate URL.
        RetrofitFactoryUtill.getInstance(AccountApiService.class).setChooseSchool(head, schoolName, realname, identityCard, licence, provinceid, cityId, countyId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        CurrentUser.getUserInfo().setType(1);
                        startActivity(new Intent(RegisterUserActivity.this, HomeActivity.class));
                    }
                });
    }


    /**
     * Created on the main thread as a field, so messages run on the UI thread where Glide loads
     * the preview and uploadFile shows its dialog. Both branches dismiss the popup even when the
     * path is empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                headPortraitFilePath = (String) msg.obj;
                if (!StringUtil.isEmpty(headPortraitFilePath)) {
                    Glide.with(RegisterUserActivity.this).load(headPortraitFilePath).into(imgHeadPortraitCamera);
                    uploadFile(headPortraitFilePath, 1);
                }
                mPhotoPopupWindow.dismiss();
            } else if (msg.what == 2) {
                certificateFilePath = (String) msg.obj;
                if (!StringUtil.isEmpty(certificateFilePath)) {
                    rlCredentials.setVisibility(View.VISIBLE);
                    Glide.with(RegisterUserActivity.this).load(certificateFilePath).into(ivCredentials);
                    uploadFile(certificateFilePath, 2);
                }
                mPhotoPopupWindow.dismiss();
            }
        }
    };
    /**
     * 0 until an address field is tapped; with 0 the address picker's onSelected writes to no
     * view.
     */
    int selectAddressType = 0;

    /**
     * Empty, so after a failed pick the popup stays open for another try.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    /**
     * Empty, so cancelling leaves the popup open and the earlier image and URL unchanged.
     */
    @Override
    public void takeCancel() {

    }

    /**
     * 获取省
     */
    @SuppressLint("CheckResult")
    private void getProvince() {
        // Each province becomes a wheel item labelled with its name and carrying the bean, which
        // onSelectedChange casts back to ProvinceBean.
        RetrofitFactoryUtill.getInstance(CommonApiService.class).getProvince()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<ProvinceBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<ProvinceBean> response) {
                        List<WheelViewItemBean> addressList = new ArrayList<>();
                        for (ProvinceBean entry : response) {
                            addressList.add(new WheelViewItemBean(entry.getProvinceName(), entry));
                        }
                        initAddressDialog(addressList);
                    }
                });
    }

    /**
     * 获取市
     */
    @SuppressLint("CheckResult")
    private void getCity(String provinceId) {
        // Replaces wheel two's items; only called from the picker's level-change callback, so
        // wheelViewThreeDialog already exists here.
        RetrofitFactoryUtill.getInstance(CommonApiService.class).getCity(provinceId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<CityBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<CityBean> response) {
                        List<WheelViewItemBean> addressList = new ArrayList<>();
                        for (CityBean entry : response) {
                            addressList.add(new WheelViewItemBean(entry.getCityName(), entry));
                        }
                        wheelViewThreeDialog.setTwoWheelViewItems(addressList);
                    }
                });
    }

    /**
     * 获取区
     */
    @SuppressLint("CheckResult")
    private void getCounty(String cityId) {
        // Replaces wheel three's items with counties of the given city, each carrying its
        // CountyBean for the level-three cast.
        RetrofitFactoryUtill.getInstance(CommonApiService.class).getCounty(cityId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<CountyBean>>(this) {

                    @Override
                    protected void onHandleSuccess(List<CountyBean> response) {

                        List<WheelViewItemBean> addressList = new ArrayList<>();
                        for (CountyBean entry : response) {
                            addressList.add(new WheelViewItemBean(entry.getName(), entry));
                        }
                        wheelViewThreeDialog.setThreeWheelViewItems(addressList);
                    }
                });
    }

}
