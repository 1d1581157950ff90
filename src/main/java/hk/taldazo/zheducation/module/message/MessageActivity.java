/*
 * Hosts the message screen: it sets a black status bar, puts one MessageFragment into the
 * fl_message container, and sends logged-out users to the home screen.
 */
package hk.taldazo.zheducation.module.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.AnrStatusBarUtil;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.home.HomeActivity;

public class MessageActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message, "消息");

        AnrStatusBarUtil.setStatusBarColor(this, R.color.black);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hosts a single MessageFragment created with argument 0 inside fl_message; replace drops
        // one restored from saved state.
        transaction.replace(R.id.fl_message, MessageFragment.newInstance(0));
        transaction.commit();

    }

    @Override
    protected void onResume() {

        // The login check runs on every resume, not only on creation, so coming back here after
        // logging out also leaves. finish closes this screen so Back does not return to it.
        if (!CurrentUser.checkLogin()) {
            HomeActivity.jump(this);
            finish();
        }

        // super.onResume still runs after finish because Android requires every onResume to call
        // through to it.
        super.onResume();
    }
}
