package hk.taldazo.zheducation.module.home;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;

/** Reaches Home's user tab and its right drawer as a user does. */
public abstract class HomeTestBase extends AppTestBase {

    /** Logs the seeded user in, starts Home and opens the user tab once its profile has arrived. */
    protected HomeActivity myTab(String mobile) {
        login(mobile);
        HomeActivity home = home();
        home.findViewById(R.id.my_tab).performClick(); // a radio button: checked, with no click listener
        idle();
        waitUntil(() -> home.findViewById(R.id.tv_name) != null
                && CurrentUser.getUserInfo().getName().equals(text(home, R.id.tv_name)));
        return home;
    }

    /** Opens the drawer with the user tab's settings button and clicks one of its entries. */
    protected void drawer(HomeActivity home, int entry) {
        click(home, R.id.iv_setting);
        DrawerLayout drawer = home.findViewById(R.id.id_drawerLayout);
        waitUntil(() -> {
            drawer.computeScroll(); // what each drawn frame does: moves the drawer's slide on
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });
        shadowOf(app).clearNextStartedActivities();
        click(home, entry);
    }
}
