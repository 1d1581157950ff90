/*
 * Shows a dialog that loads one school's grades into one list, loads a grade's classes into a
 * second list when the grade is tapped, and hands both selections to the caller when the user
 * confirms. The school id and callback must be supplied through the four-argument show, because
 * onViewCreated requests the grades with whatever schoolId holds at that point. Grade taps drive
 * gradeClass, and each response replaces the class list. joinSchool and joinClass send their own
 * requests and navigate away when they succeed.
 */
package hk.taldazo.zheducation.module.school;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.myclass.ClassHomeActivity;
import hk.taldazo.zheducation.module.school.adapter.GradeClassAdapter;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.api.SchoolApiService;
import hk.taldazo.zheducation.net.dot.school.GradeClassBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.List;

/**
 * 通过学校选择班级弹窗
 */
public class SelectClassBySchoolDialog extends DialogFragment implements View.OnClickListener {
    RecyclerView rlSchoolGrade;
    RecyclerView rlSchoolGradeClass;
    TextView tv_no_result;
    GradeClassAdapter gradeAdapter;
    GradeClassAdapter classAdapter;
    /**
     * May stay null; onClick checks it before confirming, and still dismisses the dialog.
     */
    SelectClassBySchoolCallBack selectClassBySchoolCallBack;
    /**
     * Assigned only in show; read when the view is created and again on every grade tap.
     */
    String schoolId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With no parent passed, the root's layout attributes are not resolved against a
        // container; the dialog window hosts the view.
        return inflater.inflate(R.layout.dialog_select_class_by_school, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the default dialog background so that only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        rlSchoolGrade = view.findViewById(R.id.rl_school_grade);
        rlSchoolGradeClass = view.findViewById(R.id.rl_school_grade_class);
        tv_no_result = view.findViewById(R.id.tv_no_result);
        rlSchoolGrade.setLayoutManager(new LinearLayoutManager(getContext()));
        rlSchoolGradeClass.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tapping a grade refetches the class list for that grade within the same school.
        gradeAdapter = new GradeClassAdapter(1, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object data) {
                GradeClassBean gradeClassBean = (GradeClassBean) data;
                // A null item skips the request, so the class list keeps its previous contents.
                if (gradeClassBean != null) {
                    gradeClass(schoolId, gradeClassBean.getId());
                }
            }
        });
        // Tapping a class does nothing here beyond the default; the chosen class is read from the
        // adapter only when the user confirms.
        classAdapter = new GradeClassAdapter(2, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object data) {
                super.OnClickCall(v, data);
            }
        });
        rlSchoolGrade.setAdapter(gradeAdapter);
        rlSchoolGradeClass.setAdapter(classAdapter);
        view.findViewById(R.id.tv_clean).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        // Loading starts as soon as the views exist, so schoolId must already be set by show.
        schoolGrade(schoolId);
    }

    /**
     * Stores the arguments before super.show, because the view and the grade request are created
     * after the show transaction runs.
     */
    public void show(FragmentManager manager, String tag, String schoolId, SelectClassBySchoolCallBack selectClassBySchoolCallBack) {
        this.schoolId = schoolId;
        this.selectClassBySchoolCallBack = selectClassBySchoolCallBack;
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            //确定选择
            if (selectClassBySchoolCallBack != null) {
                // Reads the current selection of each adapter at confirm time, not at tap time.
                selectClassBySchoolCallBack.selectClass(gradeAdapter.getSelectedItem(), classAdapter.getSelectedItem());
            }
            dismiss();
        } else if (v.getId() == R.id.tv_clean) {
            dismiss();
        }
    }

    /**
     * A null or empty response shows the no-result text, and the adapter still receives that
     * response as it is.
     */
    public void schoolGrade(String schoolId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).schoolGrade(schoolId)
                .compose(RxSchedulers.<List<GradeClassBean>>compose())
                .subscribe(new BaseObserver<List<GradeClassBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<GradeClassBean> response) {
                        if (response != null && response.size() > 0) {
                            tv_no_result.setVisibility(View.GONE);
                        } else {
                            tv_no_result.setVisibility(View.VISIBLE);
                        }
                        gradeAdapter.updateData(response);
                    }
                });
    }

    /**
     * The no-result text is not updated here; only the class list changes.
     */
    public void gradeClass(String schoolId, String gradeId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).gradeClass(schoolId, gradeId)
                .compose(RxSchedulers.<List<GradeClassBean>>compose())
                .subscribe(new BaseObserver<List<GradeClassBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<GradeClassBean> response) {
                        classAdapter.updateData(response);
                    }
                });
    }

    public void joinSchool(String schoolId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).joinSchool(schoolId)
                .compose(RxSchedulers.<String>compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        ToastUtil.show("加入成功!");
                        HomeActivity.jumpIndexFragnment(getContext(),0);
                    }
                });
    }

    public void joinClass(String classId, String className) {
        // The second argument is fixed at 1 for every join from this dialog.
        RetrofitFactoryUtill.getInstance(ClassApiService.class).joinClass(classId,1)
                .compose(RxSchedulers.<String>compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        // Opens the class home page only after the join request succeeds.
                        ClassHomeActivity.jump(getContext(),classId,className);
                    }
                });
    }

    /**
     * Receives the grade and class selected when the user confirms.
     */
    public interface SelectClassBySchoolCallBack {
        public void selectClass(GradeClassBean gradeBean, GradeClassBean classBean);
    }
}
