/*
 * Opens the home page of the user with the given id by placing a UserHomeFragment in the layout's
 * container. A back icon finishes through onBackPressed, and every resume sends a logged-out user
 * to the home screen and closes this activity.
 */
package hk.taldazo.zheducation.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.AnrStatusBarUtil;
import hk.taldazo.zheducation.module.home.HomeActivity;

public class UserHomeActivity extends AppCompatActivity {

    public static void jump(Context context, Integer userId) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        // The Integer is unboxed to an int here, so a null userId throws a NullPointerException.
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        AnrStatusBarUtil.setRootViewFitsSystemWindows(this, false);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing extra becomes 0.
        Integer userId = getIntent().getIntExtra("userId", 0);
        // The fragment is added on the first onCreate only; a recreated activity gets it back from
        // the fragment manager.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The second argument to newInstance is passed as null.
            fragmentTransaction.add(R.id.fl_user_home, UserHomeFragment.newInstance(userId.intValue(), null));
            fragmentTransaction.commit();
        }

    }

    @Override
    protected void onResume() {
        // This is checked before super.onResume on every resume, so logging out elsewhere and
        // returning closes this screen.
        if (!CurrentUser.checkLogin()) {
            HomeActivity.jump(this);
            finish();
        }
        super.onResume();
    }
}
