/*
 * Shows how many times each score from 1 to 9 was recorded for one class over a day, week or
 * month, inside a dialog. show(...) stores the class id before the dialog is attached, and
 * onSaveInstanceState and onCreate carry it across recreation. onViewCreated wires the period tabs
 * and asks for period 1 right away. Each request goes through ClassApiService.report, and its
 * result reaches showCountView, which rewrites all nine count views.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.dot.myclass.ClassReportBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.List;

public class ClassReportDialog extends DialogFragment {
    /**
     * Period tabs: day_tab sends period 1, week_tab sends 2 and month_tab sends 3.
     */
    RadioGroup radioGroup;
    /**
     * Class id sent with every report request; it is null unless set by show(...) or restored from
     * saved state.
     */
    String mClassId;
    /**
     * tv_count1 to tv_count9 show the totals for scores 1 to 9 in that order; only showCountView
     * writes them.
     */
    TextView tv_count1;
    TextView tv_count2;
    TextView tv_count3;
    TextView tv_count4;
    TextView tv_count5;
    TextView tv_count6;
    TextView tv_count7;
    TextView tv_count8;
    TextView tv_count9;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates (rotation, process restore) gets no show() call.
        if (savedInstanceState != null) {
            mClassId = savedInstanceState.getString("mClassId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putString("mClassId", mClassId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the dialog window hosts the view instead of a container.
        return inflater.inflate(R.layout.dialog_class_report, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background lets only the layout's own drawing show as the dialog's
        // look.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        radioGroup = view.findViewById(R.id.rl_tabls);
        tv_count1 = view.findViewById(R.id.tv_count1);
        tv_count2 = view.findViewById(R.id.tv_count2);
        tv_count3 = view.findViewById(R.id.tv_count3);
        tv_count4 = view.findViewById(R.id.tv_count4);
        tv_count5 = view.findViewById(R.id.tv_count5);
        tv_count6 = view.findViewById(R.id.tv_count6);
        tv_count7 = view.findViewById(R.id.tv_count7);
        tv_count8 = view.findViewById(R.id.tv_count8);
        tv_count9 = view.findViewById(R.id.tv_count9);
        // Maps each tab id to a period code; any other id starts no request.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.day_tab) {
                    report(mClassId, 1);
                } else if (checkedId == R.id.week_tab) {
                    report(mClassId, 2);
                } else if (checkedId == R.id.month_tab) {
                    report(mClassId, 3);
                }
            }
        });
        // The first load uses period 1 before any tab change, so it relies on mClassId having been
        // set in show() or restored in onCreate.
        report(mClassId, 1);
    }

    /**
     * Every view is first reset to "0次", so a score missing from this response cannot keep a count
     * from an earlier period. Example: a list holding only {score 3, total 5} leaves eight views
     * at "0次" and sets tv_count3 to "5次". Scores outside 1 to 9 are skipped. If one score appears
     * twice, the later entry wins. A null or empty list leaves all nine at zero.
     */
    public void showCountView(List<ClassReportBean> classReportBean) {
        tv_count1.setText("0次");
        tv_count2.setText("0次");
        tv_count3.setText("0次");
        tv_count4.setText("0次");
        tv_count5.setText("0次");
        tv_count6.setText("0次");
        tv_count7.setText("0次");
        tv_count8.setText("0次");
        tv_count9.setText("0次");
        if (classReportBean != null && classReportBean.size() > 0) {
            for (ClassReportBean bean : classReportBean) {
                switch (bean.getScore()) {
                    case 1:
                        tv_count1.setText(bean.getTotal() + "次");
                        break;
                    case 2:
                        tv_count2.setText(bean.getTotal() + "次");
                        break;
                    case 3:
                        tv_count3.setText(bean.getTotal() + "次");
                        break;
                    case 4:
                        tv_count4.setText(bean.getTotal() + "次");
                        break;
                    case 5:
                        tv_count5.setText(bean.getTotal() + "次");
                        break;
                    case 6:
                        tv_count6.setText(bean.getTotal() + "次");
                        break;
                    case 7:
                        tv_count7.setText(bean.getTotal() + "次");
                        break;
                    case 8:
                        tv_count8.setText(bean.getTotal() + "次");
                        break;
                    case 9:
                        tv_count9.setText(bean.getTotal() + "次");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The id must be stored before super.show(), because onViewCreated reads it for the first
     * request. onCreate restores it when the system recreates the dialog.
     */
    public void show(FragmentManager manager, String tag, String classId) {
        mClassId = classId;
        super.show(manager, tag);
    }

    /**
     * Fetches the counts for one class and period, switching threads through
     * RxSchedulers.compose(). Only the success path is handled here, and it hands the list to
     * showCountView. Each tab change starts another request of its own.
     */
    private void report(String classId, Integer period) {
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .report(classId, period)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<ClassReportBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<ClassReportBean> classReportBean) {
                        showCountView(classReportBean);
                    }
                });
    }
}
