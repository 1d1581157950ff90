/*
 * Lets the user pick one of three roles, or skip straight to the home screen. Each role opens
 * RegisterUserActivity with the role name in the "rote" extra. The activity never finishes itself,
 * so it stays under whichever screen it opens.
 */
package hk.taldazo.zheducation.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.home.HomeActivity;

/**
 * 选择角色
 */
public class SelectRoleActivity extends BaseAppCompatActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role);

        findViewById(R.id.img_i_am_a_teacher).setOnClickListener(this);
        findViewById(R.id.img_i_am_a_organization).setOnClickListener(this);
        findViewById(R.id.img_i_am_a_patriarch).setOnClickListener(this);
        findViewById(R.id.tv_skip_select_role).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.img_i_am_a_teacher) {
            Intent intent = new Intent(this, RegisterUserActivity.class);
            // The key is spelled "rote" and the values are lowercase role names. The receiving
            // screen must read that exact key and these exact strings.
            intent.putExtra("rote", "teacher");
            startActivity(intent);

        } else if (viewId == R.id.img_i_am_a_organization) {
            Intent intent = new Intent(this, RegisterUserActivity.class);
            intent.putExtra("rote", "organization");
            startActivity(intent);

        } else if (viewId == R.id.img_i_am_a_patriarch) {
            Intent intent = new Intent(this, RegisterUserActivity.class);
            intent.putExtra("rote", "patriarch");
            startActivity(intent);

        } else if (viewId == R.id.tv_skip_select_role) {
            // Skipping passes no role extra.
            startActivity(new Intent(this, HomeActivity.class));
        }

    }
}
