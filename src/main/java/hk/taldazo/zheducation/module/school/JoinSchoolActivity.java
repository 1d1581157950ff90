/*
 * Lets the user go back, pick a school by location, or search by a typed school name. Both of the
 * last two hand off to SelectSchoolActivity.jumpJoinSchool, and the search also passes the field's
 * current text.
 */
package hk.taldazo.zheducation.module.school;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;

public class JoinSchoolActivity extends BaseAppCompatActivity implements View.OnClickListener {
    EditText et_school_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_school);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_location_school).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        et_school_name = findViewById(R.id.et_school_name);

    }

    /**
     * Views are told apart by id, and only the three ids registered in onCreate lead anywhere, so
     * any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.ll_location_school) {
            SelectSchoolActivity.jumpJoinSchool(this);
        } else if (v.getId() == R.id.tv_search) {
            SelectSchoolActivity.jumpJoinSchool(this, et_school_name.getText().toString());
        }
    }
}
