/*
 * Shows the profile-editing form for one role by adding a teacher, patriarch or organization
 * fragment to a single container. The "fragmentName" extra picks the fragment, and the "type"
 * extra is passed to it. Pressing Back sets result code 200 for the caller before closing.
 */
package hk.taldazo.zheducation.module.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;

public class UpdateUserInfoActivity extends BaseAppCompatActivity {

    /**
     * 用户角色
     * teacher>>教师
     * patriarch>>家长
     * organization>>机构
     */
    String fragmentName;

    /**
     * 类型，传给信息页面
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info, "修改资料");

        // The caller must supply this extra, because the comparisons below call equals on it
        // directly. A value that matches none of the three names adds no fragment, and the empty
        // transaction is still committed.
        fragmentName = getIntent().getStringExtra("fragmentName");
        // Defaults to 0 when the caller gives no type.
        type = getIntent().getIntExtra("type", 0);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 教师
        if (fragmentName.equals("teacher")) {
            ft.add(R.id.fl_user_info, TeacherInfoFragment.newInstance(type));
        }
        // 家长
        else if (fragmentName.equals("patriarch")) {
            ft.add(R.id.fl_user_info, PatriarchInfoFragment.newInstance(type));
        }
        // 机构
        else if (fragmentName.equals("organization")) {
            ft.add(R.id.fl_user_info, OrganizationInfoFragment.newInstance(type));
        }
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity and delivers this code.
        // Closing by any other path sets no result here.
        setResult(200);
        super.onBackPressed();
    }
}
