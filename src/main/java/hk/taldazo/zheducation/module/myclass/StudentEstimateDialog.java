/*
 * Shows six score icons for one student; tapping an icon sends that score to the server. show(...)
 * is the only place the student and the callback are set, and they are not kept in saved state.
 * After the dialog is recreated the student is therefore null, and a tap shows the "choose a
 * student" toast instead. On success the dialog closes first and then calls the listener.
 */
package hk.taldazo.zheducation.module.myclass;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.dot.myclass.StudentBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

public class StudentEstimateDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Student being scored; it supplies both the user id and the class id for the request.
     */
    StudentBean mStudentBean;
    /**
     * Optional callback run after a successful send; null is allowed.
     */
    StudentEstimateListen studentEstimateListen;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_student_estiimate, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        view.findViewById(R.id.tv_icon1).setOnClickListener(this);
        view.findViewById(R.id.tv_icon2).setOnClickListener(this);
        view.findViewById(R.id.tv_icon3).setOnClickListener(this);
        view.findViewById(R.id.tv_icon4).setOnClickListener(this);
        view.findViewById(R.id.tv_icon5).setOnClickListener(this);
        view.findViewById(R.id.tv_icon6).setOnClickListener(this);
    }

    /**
     * Must be used instead of the plain show(...), or the student stays null and no score can be
     * sent.
     */
    public void show(FragmentManager manager, String tag, StudentBean studentBean, StudentEstimateListen listen) {
        mStudentBean = studentBean;
        studentEstimateListen = listen;
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        // Only the six icon views use this listener, so the score sent is 1 to 6; 0 would go out
        // only if another view were wired here.
        int score = 0;
        if (v.getId() == R.id.tv_icon1) {
            score = 1;
        } else if (v.getId() == R.id.tv_icon2) {
            score = 2;
        } else if (v.getId() == R.id.tv_icon3) {
            score = 3;
        } else if (v.getId() == R.id.tv_icon4) {
            score = 4;
        } else if (v.getId() == R.id.tv_icon5) {
            score = 5;
        } else if (v.getId() == R.id.tv_icon6) {
            score = 6;
        }
        evaluateStudent(score);
    }

    /**
     * With no student, a toast is shown and no request is made. Otherwise the score is posted, and
     * only success triggers the toast, the dismiss and the callback.
     */
    private void evaluateStudent(Integer score) {
        if (mStudentBean != null) {
            RetrofitFactoryUtill.getInstance(ClassApiService.class)
                    .evaluateStudent(mStudentBean.getUserId(), mStudentBean.getClassId(), score)
                    .compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<String>(getContext()) {
                        @Override
                        protected void onHandleSuccess(String result) {
                            ToastUtil.show("发送成功!");
                            dismiss();
                            if (studentEstimateListen != null) {
                                studentEstimateListen.estimate();
                            }
                        }
                    });
        } else {
            ToastUtil.show("请选择要发送的学生!");
        }

    }

    /**
     * Told after a successful score send, once the dialog has already been dismissed.
     */
    public interface StudentEstimateListen {
        public void estimate();
    }
}
