/*
 * Presents a dialog listing the given school's grades and, for a tapped grade, that grade's
 * classes, then joins either the school or a chosen class on confirm. onViewCreated builds the two
 * lists and starts loading grades, and a tap on a grade loads its classes into the second list.
 * The joinClass flag is set by the custom show() and kept across recreation together with
 * schoolBean. It decides which join the confirm button sends. Each request goes through
 * RxSchedulers.compose() and acts only in its BaseObserver success callback.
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
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.List;

public class SchoolClassListDialog extends DialogFragment implements View.OnClickListener {

    RecyclerView rlSchoolGrade;
    RecyclerView rlSchoolGradeClass;
    TextView tv_no_result;

    /**
     * Both adapters are created in onViewCreated, one with mode 1 and the other with mode 2, and
     * are filled through updateData by schoolGrade and gradeClass.
     */
    GradeClassAdapter gradeAdapter;
    GradeClassAdapter classAdapter;

    /**
     * Set through the custom show(), and restored in onCreate when the system recreates the dialog.
     * onViewCreated dereferences it, so a dialog shown another way has it null.
     */
    SchoolBean schoolBean;
    /**
     * Defaults to false, so a dialog that neither came through the custom show() nor was restored
     * joins the school on confirm.
     */
    boolean joinClass = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates (rotation, process restore) gets no show() call.
        if (savedInstanceState != null) {
            schoolBean = (SchoolBean) savedInstanceState.getSerializable("schoolBean");
            joinClass = savedInstanceState.getBoolean("joinClass");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the two values that show() supplied so onCreate can read them back, which requires
        // schoolBean to stay Serializable.
        outState.putSerializable("schoolBean", schoolBean);
        outState.putBoolean("joinClass", joinClass);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_school_class_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the dialog window's own background with a transparent color, so only the
        // inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        rlSchoolGrade = view.findViewById(R.id.rl_school_grade);
        rlSchoolGradeClass = view.findViewById(R.id.rl_school_grade_class);
        tv_no_result = view.findViewById(R.id.tv_no_result);
        rlSchoolGrade.setLayoutManager(new LinearLayoutManager(getContext()));
        rlSchoolGradeClass.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tapping a grade requests its classes, passing schoolBean.getUserId() as the school id
        // along with the grade's id. A null item is ignored.
        gradeAdapter = new GradeClassAdapter(1, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object o) {
                GradeClassBean item = (GradeClassBean) o;
                if (item != null)
                    gradeClass(schoolBean.getUserId(), item.getId());
            }
        });
        // This handler only defers to the base callback. The class to join is read from
        // classAdapter.getSelectedItem() when confirm is pressed.
        classAdapter = new GradeClassAdapter(2, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object o) {
                super.OnClickCall(v, o);
            }
        });
        rlSchoolGrade.setAdapter(gradeAdapter);
        rlSchoolGradeClass.setAdapter(classAdapter);

        view.findViewById(R.id.tv_clean).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        // Grades start loading as soon as the views exist, keyed by schoolBean.getUserId().
        schoolGrade(schoolBean.getUserId());
    }

    /**
     * Stores the target school and mode before super.show() adds the fragment, so both are set by
     * the time onViewCreated runs. Passing true for joinClassDialog makes confirm join a class
     * instead of the school.
     */
    public void show(FragmentManager manager, String tag, SchoolBean schoolBean, boolean joinClassDialog) {
        this.schoolBean = schoolBean;
        this.joinClass = joinClassDialog;
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // In class mode, confirm needs a class picked in the second list, and a toast asks for
            // one if none is picked. Otherwise confirm joins the school by schoolBean.getUserId().
            if (joinClass) {
                GradeClassBean gradeClassBean = classAdapter.getSelectedItem();
                if (gradeClassBean == null) {
                    ToastUtil.show("请选择要加入的班级!");
                } else {
                    // The selected class's name goes to ClassHomeActivity after joining.
                    joinClass(gradeClassBean.getId(), gradeClassBean.getName());
                }
            } else
                joinSchool(schoolBean.getUserId());
        } else if (v.getId() == R.id.tv_clean) {
            // Cancel only closes the dialog and sends no request.
            dismiss();
        }
    }

    public void schoolGrade(String schoolId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class)
                .schoolGrade(schoolId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<GradeClassBean>>(getContext()) {

                    @Override
                    protected void onHandleSuccess(List<GradeClassBean> response) {
                        // A null or empty grade list shows the no-result message. In either case
                        // the response is handed to gradeAdapter.updateData.
                        if (response != null && response.size() > 0)
                            tv_no_result.setVisibility(View.GONE);
                        else
                            tv_no_result.setVisibility(View.VISIBLE);
                        gradeAdapter.updateData(response);
                    }
                });
    }

    public void gradeClass(String schoolId, String gradeId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class)
                .gradeClass(schoolId, gradeId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<GradeClassBean>>(getContext()) {

                    @Override
                    protected void onHandleSuccess(List<GradeClassBean> response) {
                        classAdapter.updateData(response);
                    }
                });
    }

    public void joinSchool(String schoolGroupId) {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class)
                .joinSchool(schoolGroupId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {

                    @Override
                    protected void onHandleSuccess(String response) {
                        ToastUtil.show("加入成功!");
                        // On success the user sees a toast and is sent on through
                        // HomeActivity.jumpIndexFragnment with index 0. The response string itself
                        // is not read.
                        HomeActivity.jumpIndexFragnment(getContext(), 0);
                    }
                });
    }

    public void joinClass(String classGroupId, String classGroupName) {
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .joinClass(classGroupId, 1)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String response) {
                        // Opens the joined class's home screen with the id and name captured from
                        // the confirm click.
                        ClassHomeActivity.jump(getContext(), classGroupId, classGroupName);
                    }
                });
    }
}
