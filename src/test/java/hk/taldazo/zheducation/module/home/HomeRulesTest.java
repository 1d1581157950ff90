/*
 * Robolectric tests of Home's rules, each run against the stub server. The rules cover which tabs
 * and the publish button a guest, a user without a role, a school in review and an approved user
 * may reach, and how the shown tab holds after a refusal or a recreation. They also cover the
 * forced update prompt and leaving with a double Back. Most checks tap through tap, which clears
 * the dialog record first so the message it returns belongs to that tap alone, then read shownTab.
 * Server fields are changed under the server's lock before the Home that reads them starts.
 */
package hk.taldazo.zheducation.module.home;

import static hk.taldazo.zheducation.module.home.HomeViews.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.DownAPKService;
import hk.taldazo.zheducation.module.account.LoginActivity;
import hk.taldazo.zheducation.module.account.SelectRoleActivity;
import hk.taldazo.zheducation.module.my.UserHomeFragment;
import hk.taldazo.zheducation.module.school.CreateShoolActivity;
import hk.taldazo.zheducation.module.smallvideo.dialog.PhotographDialog;

public class HomeRulesTest extends AppTestBase {

    /**
     * Tests compare the dialogs' whole messages, so these must match the app's wording character
     * for character.
     */
    private static final String NOT_LOGGED_IN = "您还未登录,是否去登录?";
    private static final String NO_ROLE = "您还未选择身份,是否去选择?";

    /** Taps a tab or the publish button; returns the message of the dialog it opened, if any. */
    private static String tap(HomeActivity home, int id) {
        // Without the reset, a dialog left from an earlier tap would be returned, and a tap that
        // opens nothing would report the old message.
        ShadowAlertDialog.reset();
        home.findViewById(id).performClick();
        // The click's effects are read only after idle(), so whatever the click posts has had its
        // turn to run.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null result means no dialog opened; tests read that as the tap passing its gate, or
        // being sent elsewhere without asking.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static Fragment shownTab(HomeActivity home) {
        // The fragment in the container is what the user sees; a refused tap must leave it
        // unchanged.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Gates: a guest is asked to log in for the message and user tabs and for publishing, and the tab stays. */
    @Test
    public void guestIsAskedToLogIn() {
        HomeActivity home = start(HomeActivity.class);
        // All three gated taps are refused, and the index fragment is still shown after them.
        assertEquals(NOT_LOGGED_IN, tap(home, R.id.live_tab));
        assertEquals(NOT_LOGGED_IN, tap(home, R.id.my_tab));
        assertEquals(NOT_LOGGED_IN, tap(home, R.id.sign_iv));
        assertTrue(shownTab(home) instanceof HomeIndexFragment);

        // The latest dialog is the one from the publish tap; its positive button must lead to the
        // login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(LoginActivity.class);
    }

    /** Gates: a tab asked for when Home opens passes the same gate; a refused tab gives the check back to the shown one. */
    @Test
    public void refusedTabLeavesTheShownTabChecked() {
        // The displayPage extra of 3 asks Home to open on a gated tab, so the gate fires during
        // start and the dialog is read without any tap.
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("displayPage", 3));
        assertEquals(NOT_LOGGED_IN, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shownTab(home) instanceof HomeIndexFragment);
        assertTrue(((RadioButton) home.findViewById(R.id.index_tab)).isChecked());

        // The city tab has no gate, so it opens with no dialog; the refused live tab must then
        // leave the city tab checked, not its own button.
        assertNull(tap(home, R.id.city_tab));
        assertEquals(NOT_LOGGED_IN, tap(home, R.id.live_tab));
        assertTrue(shownTab(home) instanceof HomeCityFragment);
        assertTrue(((RadioButton) home.findViewById(R.id.city_tab)).isChecked());
        assertFalse(((RadioButton) home.findViewById(R.id.live_tab)).isChecked());
    }

    /** Tabs: Home recreated with saved state (e.g. turned) shows one tab fragment, the checked tab's. */
    @Test
    public void recreatedHomeShowsOneTab() {
        // Built through a controller so the same activity can be recreated from its saved state,
        // as after turning the phone.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        feedShown(controller.get());
        HomeActivity home = controller.recreate().get();
        idle();
        // A single child in the container rules out a restored fragment and a newly added one
        // being stacked together.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.fragment_container)).getChildCount());
        assertTrue(shownTab(home) instanceof HomeIndexFragment);

        // After switching to the city tab, the second recreation must restore that tab and its
        // checked button rather than fall back to the index tab.
        assertNull(tap(home, R.id.city_tab));
        home = controller.recreate().get();
        idle();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.fragment_container)).getChildCount());
        assertTrue(shownTab(home) instanceof HomeCityFragment);
        assertTrue(((RadioButton) home.findViewById(R.id.city_tab)).isChecked());
    }

    /** Gates: no role asks to choose one; a school in review is sent to finish its school; an approved user passes. */
    @Test
    public void roleAndSchoolReviewGates() {
        // This seeded user has no role, so both gated actions ask to choose one instead of asking
        // to log in.
        login("13900000009");
        HomeActivity home = start(HomeActivity.class);
        assertEquals(NO_ROLE, tap(home, R.id.my_tab));
        assertEquals(NO_ROLE, tap(home, R.id.sign_iv));
        assertTrue(shownTab(home) instanceof HomeIndexFragment);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(SelectRoleActivity.class);

        // The stub server's data is read from other threads, so it is edited under its lock; audit
        // set to 1 on user 101 gives the school-in-review case for the next login.
        synchronized (server()) {
            server().users.get(101).audit = 1;
        }
        login("13900000101");
        home = start(HomeActivity.class);
        // Cleared so that each started activity read below is the one the tap started, not one
        // left over from login or start.
        shadowOf(app).clearNextStartedActivities();
        // A school in review gets no dialog: each gated tap starts the school creation screen, and
        // Home keeps its index tab.
        assertNull(tap(home, R.id.my_tab));
        assertEquals(CreateShoolActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(tap(home, R.id.sign_iv));
        assertEquals(CreateShoolActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shownTab(home) instanceof HomeIndexFragment);

        // An approved user passes both gates: the user tab is shown, and publishing opens the
        // photograph sheet.
        login("13800000001");
        home = home();
        assertNull(tap(home, R.id.my_tab));
        assertTrue(shownTab(home) instanceof UserHomeFragment);
        assertNull(tap(home, R.id.sign_iv));
        // The sheet is a dialog fragment, so it counts only if a PhotographDialog among the
        // fragments has its dialog showing.
        boolean sheet = false;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            sheet |= f instanceof PhotographDialog && ((PhotographDialog) f).getDialog().isShowing();
        }
        assertTrue(sheet);
    }

    /** Version check: no prompt while the lowest version is the installed one; a higher one forces the download. */
    @Test
    public void versionCheckPromptsOnlyBelowLowestVersion() {
        HomeActivity home = start(HomeActivity.class);
        // Waits for the feed's first player page, then idles twenty more rounds so any prompt
        // still queued would appear before the null check.
        waitUntil(() -> page(home.findViewById(R.id.fl_recommend_videos_frame), 0) != null);
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the lowest version raised to 2, the next Home that starts must show the forced
        // download prompt.
        synchronized (server()) {
            server().version.lowestVersion = 2;
        }
        start(HomeActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("立即下载新版本", shadowOf(dialog).getTitle().toString());
        assertEquals(server().version.note, shadowOf(dialog).getMessage().toString());
        // The hidden negative button means the update cannot be declined.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts DownAPKService with the apk's full address, built by
        // server().url, in the apk_url extra.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownAPKService.class.getName(), download.getComponent().getClassName());
        assertEquals(server().url(server().version.apk), download.getStringExtra("apk_url"));
    }

    /** Exit: Back twice within two seconds leaves Home; a second Back after the window only warns again. */
    @Test
    public void doubleBackExits() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        home.onBackPressed();
        // The first Back only warns with a toast; Home keeps running and stores the time of the
        // press in mExitTime.
        assertEquals("再按一次返回键退出!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The window runs on the wall clock: the first press is moved 2.1 s into the past.
        Field pressed = HomeActivity.class.getDeclaredField("mExitTime");
        // mExitTime is private, hence setAccessible; the shift is taken from the stored value, so
        // it is relative to the real first press.
        pressed.setAccessible(true);
        pressed.setLong(home, pressed.getLong(home) - 2100);
        home.onBackPressed();
        // The late press counts as a new first press: a second toast, no finish, and a fresh time
        // stored.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());

        // This press falls within two seconds of the one before, so Home finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
