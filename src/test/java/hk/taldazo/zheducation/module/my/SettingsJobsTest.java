/*
 * Robolectric tests drive the Settings screen of the user's own tab against a stub server. Each
 * test edits server state where needed, acts through the screen, then checks dialogs, started
 * services and activities, toasts, files on disk and the stored login. The helpers from
 * HomeTestBase (myTab, drawer, next, click, waitUntil, idle, start, login, server) carry every
 * step, and settings() chains them to reach the screen the way a user would. One test swaps
 * RxJava's IO scheduler, and the @After hook restores the default plugins so later tests see
 * normal background scheduling.
 */
package hk.taldazo.zheducation.module.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.DownAPKService;
import hk.taldazo.zheducation.module.account.LoginActivity;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.home.HomeTestBase;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stub.server.State;

public class SettingsJobsTest extends HomeTestBase {

    /**
     * Runs after every test, failed ones included, so a scheduler handler set by one test cannot
     * leak into the next.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** Settings, opened from the drawer of the user's own tab. */
    private SettingActivity settings(String mobile) {
        // The drawer entry has to be clicked before next() is asked for the SettingActivity that
        // this click started.
        HomeActivity home = myTab(mobile);
        drawer(home, R.id.drawer_setting);
        return next(SettingActivity.class);
    }

    /** J48: a newer version found in Settings is downloaded from the server and handed to the installer. */
    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        // A last version of 2 is above the installed version, which the rule test below gives as
        // 1, so the check finds an update.
        server().version.lastVersion = 2;
        SettingActivity settings = settings("13800000001");
        click(settings, R.id.ll_check_update);
        // The version check answers asynchronously, so the test polls for the prompt instead of
        // idling once.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server().version.note, shadowOf(prompt).getMessage().toString());
        // performClick returns true only when a click listener is attached, so this also asserts
        // that the positive button is wired.
        assertTrue(prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idle();

        // Accepting starts DownAPKService instead of downloading in place, and its apk_url extra
        // must be the server address of the version's apk resource.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(server().url(server().version.apk), download.getStringExtra("apk_url"));
        // Robolectric only records the start request, so the service is built and started by hand;
        // startCommand with start id 1 runs its download.
        Robolectric.buildService(DownAPKService.class, download).create().startCommand(0, 1);
        assertEquals("正在下载新版本...", ShadowToast.getTextOfLatestToast());
        // The download runs in the background, and the installer activity is started only once it
        // is done.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over as a content URI of the app's file provider under the
        // external_files root, not as a plain file path.
        assertEquals("content://hk.taldazo.zheducation.fileprovider/external_files/apk/zheducation-1.0.apk", install.getData().toString());
        File apk = new File(app.getExternalFilesDir(null), "apk/zheducation-1.0.apk");
        // The bytes on disk must equal the server resource exactly, which shows the whole body was
        // written.
        assertArrayEquals(State.resource(server().version.apk), Files.readAllBytes(apk.toPath()));
    }

    /**
     * J48 rule: Settings prompts only for a last version above the installed one (1), forcing it only
     * when the lowest version is above too; Home prompts on start only for a lowest version above it.
     */
    @Test
    public void versionChecksPromptOnlyForHigherVersions() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // each answer is in after idle()
        login("13800000001");
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.ll_check_update);
        // While the last version is not above the installed one, no dialog is shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server().version.lastVersion = 2;
        click(settings, R.id.ll_check_update);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        // With the last version at 2 and the lowest version still at 1, the prompt is optional, so
        // its negative button stays visible.
        assertEquals(View.VISIBLE, optional.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Raising the lowest version makes the update forced, which builds a new dialog with the
        // negative button hidden.
        server().version.lowestVersion = 2;
        click(settings, R.id.ll_check_update);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(optional, forced);
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // On start Home looks only at the lowest version, so at 1 it shows nothing and the latest
        // dialog is still the forced one from Settings.
        server().version.lowestVersion = 1;
        start(HomeActivity.class);
        assertSame(forced, ShadowAlertDialog.getLatestAlertDialog());
        // At 2 Home opens its own forced prompt, again without a negative button.
        server().version.lowestVersion = 2;
        start(HomeActivity.class);
        assertNotSame(forced, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    /** J49: the notification switches are kept, clearing the cache empties the cache folders, and About shows the server's page. */
    @Test
    public void switchesClearCacheAndAbout() throws Exception {
        SettingActivity settings = settings("13800000002");
        CheckBox inform = settings.findViewById(R.id.cb_inform);
        // This user's cb_inform starts unchecked, and one click turns it on.
        assertFalse(inform.isChecked());
        inform.performClick();
        // A fresh SettingActivity must read the switch back, so the change was stored and not just
        // held by the view; the untouched switch stays off.
        SettingActivity reopened = start(SettingActivity.class);
        assertTrue(((CheckBox) reopened.findViewById(R.id.cb_inform)).isChecked());
        assertFalse(((CheckBox) reopened.findViewById(R.id.cb_openn_class_inform)).isChecked());

        // One file in a nested folder of the internal cache and one at the top of the external
        // cache check that clearing covers both roots and their subfolders.
        File cached = new File(new File(settings.getCacheDir(), "images"), "a.jpg");
        // All three creations must succeed, or the emptiness check below would pass without
        // proving anything.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile() && new File(settings.getExternalCacheDir(), "b.mp4").createNewFile());
        click(settings, R.id.ll_clear);
        Dialog clearing = ShadowDialog.getLatestDialog();
        assertTrue(clearing.isShowing());
        // Advancing the main looper three seconds lets the delayed completion run: it toasts,
        // closes the dialog, and leaves both cache folders empty, the nested images folder
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("清理完成!", ShadowToast.getTextOfLatestToast());
        assertFalse(clearing.isShowing());
        assertEquals(0, settings.getCacheDir().list().length + settings.getExternalCacheDir().list().length);

        click(settings, R.id.ll_about);
        AboutActivity about = next(AboutActivity.class);
        // About loads the stub server's aboutUs page into its WebView.
        assertEquals("http://127.0.0.1:8686/v1/common/aboutUs", shadowOf((WebView) about.findViewById(R.id.wv_about)).getLastLoadedUrl());
    }

    /** J49 rule: logging out ends the session: the login screen opens, nothing stays stored, the server sees no user. */
    @Test
    public void logoutEndsTheSession() {
        SettingActivity settings = settings("13800000001");
        click(settings, R.id.bt_login_out);
        // Logging out finishes Settings and opens LoginActivity.
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(CurrentUser.checkLogin());
        // Reloading the user from local storage must still give no login, so nothing survived on
        // disk.
        CurrentUser.loadLocalUserData(app);
        assertFalse(CurrentUser.checkLogin());
        // A direct call through the shared Retrofit client must get a non-zero code, meaning the
        // server no longer recognises a user.
        assertNotEquals(0, RetrofitFactoryUtill.getInstance(MyApiService.class).getUserInfo(null).blockingFirst().getCode());
    }
}
