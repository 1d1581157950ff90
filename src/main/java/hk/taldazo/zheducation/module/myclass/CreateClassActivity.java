/*
 * Collects the details for a new class and creates it through one of two calls. A school class is
 * created with createClass and an auxiliary class with createAuxiliary, chosen by the tabs.
 * Picking a school opens SelectSchoolActivity with request code 10001. Its result loads that
 * school's grades, which build a grade-by-class picker with classes 1 to 20 for each grade. A
 * separate picker sets the class size from 10 to 100. Saving checks the name, then the school when
 * one is needed, then the size, and sends the request. On success the screen returns result 200
 * and closes.
 */
package hk.taldazo.zheducation.module.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.module.wheelview.WheelView;
import cc.anr.uiassistant.module.wheelview.WheelViewDialog;
import cc.anr.uiassistant.module.wheelview.WheelViewTwoDialog;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.school.SelectSchoolActivity;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.api.SchoolApiService;
import hk.taldazo.zheducation.net.dot.school.GradeBean;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CreateClassActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * When checked, the create request is sent with isSend 1; otherwise it is sent with 0.
     */
    CheckBox cbxSendNotification;
    RadioGroup radioGroup;
    TextView tvSelectSchool;
    TextView tvSelectClass;
    TextView tvSelectNumber;
    /**
     * Stays null until a grade list with at least one grade arrives, and is set back to null
     * whenever another school is picked.
     */
    WheelViewTwoDialog classDialog;
    WheelViewDialog numberDialog;
    /**
     * Class size chosen in numberDialog; it stays 0 until picked, and save refuses 0.
     */
    int selectNumber;
    /**
     * School returned by SelectSchoolActivity; null means none has been picked yet.
     */
    SchoolBean selectSchoolBean = null;
    /**
     * These stay empty until a grade and class are picked, and are emptied again when another school
     * is picked. They are sent as they are, because saving does not check them.
     */
    String selectGradeId = "";
    String selectClassNo = "";
    String selectGradeClassName = "";
    /**
     * True for class_tab and false for auxiliary_tab. It decides whether a school is required and
     * which create call is made. It starts true, matching the school row being shown.
     */
    boolean isSchoolClass = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class, "创建班级");
        tvSelectSchool = findViewById(R.id.tv_select_school);
        tvSelectClass = findViewById(R.id.tv_select_class);
        tvSelectNumber = findViewById(R.id.tv_select_number);
        cbxSendNotification = findViewById(R.id.cbx_send_notification);
        radioGroup = findViewById(R.id.rl_tabls);
        radioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

        tvSelectSchool.setOnClickListener(this);
        tvSelectClass.setOnClickListener(this);
        tvSelectNumber.setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
        findViewById(R.id.ll_select_class).setOnClickListener(this);
        findViewById(R.id.ll_select_school).setOnClickListener(this);
        findViewById(R.id.ll_select_number).setOnClickListener(this);
        // The number picker can be built now; the class picker has to wait for a school's grade
        // list.
        initNumberDialog();
    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.class_tab) {
                isSchoolClass = true;
                findViewById(R.id.ll_select_school).setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.auxiliary_tab) {
                isSchoolClass = false;
                findViewById(R.id.ll_select_school).setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds an insertion-ordered map from each grade name to the labels "1班" to "20班", so picker
     * positions follow the server's grade order. This lets firstTextPosition index gradeBean
     * directly, which holds only while grade names are distinct.
     */
    private void initClassDialog(List<GradeBean> gradeBean) {
        LinkedHashMap<String, List<String>> gradeMap = new LinkedHashMap<>();
        // A null or empty list builds nothing, so classDialog stays null and tapping the class row
        // shows the "no class info" toast.
        if (gradeBean != null && gradeBean.size() > 0) {
            for (int i = 0; i < gradeBean.size(); i++) {
                GradeBean bean = gradeBean.get(i);
                List<String> classNoList = new ArrayList();
                for (int c = 0; c < 20; c++) {
                    classNoList.add((c + 1) + "班");
                }
                gradeMap.put(bean.getName(), classNoList);
            }
            classDialog = new WheelViewTwoDialog(CreateClassActivity.this, gradeMap);
            // Example: the first grade and the third class give firstTextPosition 0 and
            // lastTextPosition 2. That sets selectGradeId to the first grade's id, selectClassNo
            // to "3", and the label to the grade name followed by "3班".
            classDialog.setOnWheelViewListener((firstTextPosition, firstText, lastTextPosition, lastText) -> {
                selectGradeId = gradeBean.get(firstTextPosition).getId();
                selectClassNo = String.valueOf(lastTextPosition + 1);
                selectGradeClassName = firstText + lastText;
                tvSelectClass.setText(selectGradeClassName);
            });
        }
    }

    /**
     * Offers ten sizes, "10人" to "100人"; the chosen index i maps to (i + 1) * 10, so index 4 gives
     * 50.
     */
    private void initNumberDialog() {
        String[] numArr = new String[10];
        for (int i = 0; i < 10; i++) {
            numArr[i] = ((i + 1) * 10) + "人";
        }
        numberDialog = new WheelViewDialog(CreateClassActivity.this, numArr);
        numberDialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectNumber = (selectedIndex + 1) * 10;
                tvSelectNumber.setText(item);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a SelectSchoolActivity result with request code 10001 and a school extra changes
        // state here; other results fall through to super.
        if (resultCode == SelectSchoolActivity.SELECT_SCHOOL_RESULT_CODE) {
            selectSchoolBean = (SchoolBean) data.getSerializableExtra("school");
            if (selectSchoolBean != null && requestCode == 10001) {
                tvSelectSchool.setText(selectSchoolBean.getName());
                // The grade, class and grade picker of the school picked before do not carry over.
                selectGradeId = "";
                selectClassNo = "";
                selectGradeClassName = "";
                tvSelectClass.setText(selectGradeClassName);
                classDialog = null;
                // Grades are fetched by the school's userId, the same value later sent as
                // schoolId.
                gradeList(selectSchoolBean.getUserId());
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Picking a class needs a chosen school in either mode, because the grades come from that
        // school.
        if (v.getId() == R.id.tv_select_class || v.getId() == R.id.ll_select_class) {
            if (selectSchoolBean == null) {
                ToastUtil.show("请选择学校!");
            } else if (classDialog != null) {
                classDialog.show();
            } else {
                ToastUtil.show("没有班级信息!");
            }
        } else if (v.getId() == R.id.tv_select_school || v.getId() == R.id.ll_select_school) {
            // Request code 10001 must match the check in onActivityResult, or the returned school
            // is ignored.
            SelectSchoolActivity.jumpSelectSchool(this, 10001);
        } else if (v.getId() == R.id.tv_select_number || v.getId() == R.id.ll_select_number) {
            if (numberDialog != null) {
                numberDialog.show();
            }
        } else if (v.getId() == R.id.bt_save) {
            // Checks run in order: name, then school (school-class mode only), then size. The
            // first failure shows a toast and stops the save.
            String className = ((EditText) findViewById(R.id.et_class_name)).getText().toString();
            String schoolId = "";
            if (StringUtil.isEmpty(className)) {
                ToastUtil.show("请输入班级名称!");
                return;
            } else {
                if (isSchoolClass) {
                    if (selectSchoolBean != null) {
                        schoolId = selectSchoolBean.getUserId();
                    } else {
                        ToastUtil.show("请选择学校!");
                        return;
                    }
                }
            }
            if (selectNumber <= 0) {
                ToastUtil.show("请选择班级人数!");
                return;
            }
            int isSend = 0;
            if (cbxSendNotification.isChecked()) {
                isSend = 1;
            }
            // The auxiliary call takes no school id; grade id and class number may still be the
            // empty strings.
            if (isSchoolClass) {
                createClass(schoolId, className, selectNumber, selectGradeId, selectClassNo, isSend);
            } else {
                createAuxiliary(className, selectNumber, selectGradeId, selectClassNo, isSend);
            }
        }
    }

    private void gradeList(String schoolId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class)
                .gradeList(schoolId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<GradeBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<GradeBean> gradeBeans) {
                        initClassDialog(gradeBeans);
                    }
                });
    }

    /**
     * Creates a school class; on success it shows a toast, returns result 200 to the caller and
     * closes.
     */
    private void createClass(String schoolId, String className, Integer number, String gradeId, String classno, Integer isSend) {
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .createClass(schoolId, className, number, gradeId, classno, isSend)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String result) {
                        ToastUtil.show("创建班级成功!");
                        setResult(200);
                        finish();
                    }
                });
    }

    /**
     * Same as createClass, minus the school id.
     */
    private void createAuxiliary(String className, Integer number, String gradeId, String classno, Integer isSend) {
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .createAuxiliary(className, number, gradeId, classno, isSend)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String result) {
                        ToastUtil.show("创建班级成功!");
                        setResult(200);
                        finish();
                    }
                });
    }
}
