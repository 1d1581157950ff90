/*
 * Lets a user find a class by its number and join it. The school id from the launching intent goes
 * with every search, and only the first match is shown and remembered as currentClass. Joining
 * sends that class's id and then opens ClassHomeActivity for it. The screen switches among a
 * search panel, a result panel and a no-result state, and onBackPressed returns to the search
 * panel before it lets the activity close.
 */
package hk.taldazo.zheducation.module.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.school.SelectSchoolActivity;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.dot.myclass.ClassBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.List;

public class SearchClassActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Read from the launch intent and passed with each search; it is null if the extra was absent.
     */
    String schoolId = null;
    /**
     * Set only by a non-null search result and never cleared, so after going back it still holds
     * the last class found.
     */
    private ClassBean currentClass;

    public static void jump(Context context, String schoolId) {
        Intent intent = new Intent(context, SearchClassActivity.class);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolId = getIntent().getStringExtra("schoolId");
        setContentView(R.layout.activity_select_class, "加入班级");
        EditText editText = findViewById(R.id.et_class_id);
        findViewById(R.id.bt_search_class).setOnClickListener(v -> {
            // Only an exactly empty field is refused; text made only of spaces is still searched.
            if (!editText.getText().toString().equals("")) {
                searchClass(editText.getText().toString(), schoolId);
            } else {
                ToastUtil.show("请输入班级编号!");
            }
        });
        findViewById(R.id.bt_join_class).setOnClickListener(v -> {
            if (currentClass != null) {
                joinClass(currentClass.getId(), currentClass.getName());
            } else {
                ToastUtil.show("请选择要加入班级!");
            }
        });
        findViewById(R.id.tv_search_local_school).setOnClickListener(v -> {
            SelectSchoolActivity.jumpJoinClass(this);
        });
    }

    /**
     * A non-null class swaps the search panel for the result panel and fills it. Null keeps the
     * search panel but shows the no-result image and text and hides the search button, so a new
     * search first needs showSerchView.
     */
    public void showSearchResult(ClassBean classBean) {
        if (classBean != null) {
            currentClass = classBean;
            findViewById(R.id.rl_search_class).setVisibility(View.GONE);
            findViewById(R.id.rl_search_class_result).setVisibility(View.VISIBLE);
            TextView tvSchoolName = findViewById(R.id.tv_school_name);
            TextView tvClassName = findViewById(R.id.tv_class_name);
            TextView tvTeacherName = findViewById(R.id.tv_teacher_name);
            TextView tvTeacherCount = findViewById(R.id.tv_teacher_count);
            TextView tvStudentCount = findViewById(R.id.tv_student_count);
            TextView tvPatriarchCount = findViewById(R.id.tv_patriarch_count);
            tvSchoolName.setText(classBean.getSchoolName());
            tvClassName.setText(classBean.getName());
            tvTeacherName.setText(classBean.getTeacherName());
            tvTeacherCount.setText(classBean.getTeacherNum());
            tvStudentCount.setText(classBean.getStudentNum());
            tvPatriarchCount.setText(classBean.getPatriarchNum());
        } else {
            findViewById(R.id.iv_no_result).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_no_result).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_search_class).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Puts the screen back to its starting state: search panel and search button shown, result
     * panel and no-result marks hidden.
     */
    public void showSerchView() {
        findViewById(R.id.rl_search_class).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_search_class_result).setVisibility(View.GONE);
        findViewById(R.id.iv_no_result).setVisibility(View.GONE);
        findViewById(R.id.tv_no_result).setVisibility(View.GONE);
        findViewById(R.id.bt_search_class).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Both the no-result state and the result state (search panel gone) lead back to the
        // search view; only the plain search view lets back leave the screen.
        if (findViewById(R.id.iv_no_result).getVisibility() == View.VISIBLE) {
            showSerchView();
        } else if (findViewById(R.id.rl_search_class).getVisibility() == View.GONE) {
            showSerchView();
        } else {
            super.onBackPressed();
        }
    }

    public void searchClass(String classNo, String schoolId) {
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .classList(classNo, schoolId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<ClassBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<ClassBean> classBeans) {
                        // Only the first class in the list is shown; an empty or null list counts
                        // as no result.
                        if (classBeans != null && classBeans.size() > 0){
                            showSearchResult(classBeans.get(0));
                        }else {
                            showSearchResult(null);
                        }
                    }
                });
    }

    public void joinClass(String classId, String className) {
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .joinClass(classId, 1)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String result) {
                        ClassHomeActivity.jump(SearchClassActivity.this, classId, className);
                    }
                });
    }

}
