/*
 * Runs the login jobs J1 to J4 end to end against the stub server, using AppTestBase helpers to
 * start screens, click views, wait for asynchronous answers and take the activity that was started
 * next. The privacy dialog is checked on two sides: the URL its WebView loaded, and the page that
 * the stub serves at that address. The one-click and SMS logins go through the server, and
 * CurrentUser's state tells whether they succeeded. Toasts show whether a request was answered.
 */
package hk.taldazo.zheducation.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import cc.anr.dataassistant.DataAssistantConfig;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.home.HomeActivity;

public class LoginJobsTest extends AppTestBase {

    /** J1: the privacy dialog opens with the login screen, showing the server's privacy page, and agreeing closes it. */
    @Test
    public void privacyAgreementIsShownAndAccepted() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The dialog fragment is looked up by the tag "PrivacyAgreement"; the cast fails if
        // another kind of fragment holds that tag.
        DialogFragment privacy = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("PrivacyAgreement");
        assertTrue(privacy.getDialog().isShowing());
        // Robolectric's WebView does not render, it only records the URL, so the page itself is
        // fetched over HTTP just below.
        String url = shadowOf((WebView) privacy.getDialog().findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8686/doc/index.html", url);
        URLConnection http = new URL(DataAssistantConfig.BASE_URL + "doc/index.html").openConnection();
        // The "\\A" delimiter only matches at the start of input, so next() returns the whole
        // response body as one string.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(in.next().contains("<title>隐私政策</title>"));
        }
        // performClick returns true only when a click listener ran, so this also asserts that the
        // confirm button is wired.
        assertTrue(privacy.getDialog().findViewById(R.id.tv_confirm).performClick());
        // The dialog is dismissed through the main looper, so it is only gone after idling.
        idle();
        assertFalse(login.isDialogFragmentShowing());
    }

    /** J2: one-click login with the carrier's number logs the seeded teacher in and opens Home. */
    @Test
    public void oneClickLoginLogsInAndOpensHome() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The stub one-click verification answers with this number; 13800000001 belongs to the
        // seeded teacher whose id is checked below.
        System.setProperty("stub.jverify.phone", "13800000001");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_one_key_Login);
        // The login answer arrives asynchronously, so the test waits for CurrentUser instead of
        // asserting right after the click.
        waitUntil(CurrentUser::checkLogin);
        assertEquals(Integer.valueOf(1), CurrentUser.getUserInfo().getUserId());
        next(HomeActivity.class);
    }

    /** J3: an SMS code from the server logs a new number in; its first login goes to role choice. */
    @Test
    public void smsLoginWithTheSentCode() {
        SMSLoginActivity sms = start(SMSLoginActivity.class);
        ((EditText) sms.findViewById(R.id.et_phone_nunber)).setText("13900000009");
        click(sms, R.id.tv_get_verification_code);
        // This toast is the sign that the server has answered and stored a code for this number in
        // smsCodes.
        waitUntil(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) sms.findViewById(R.id.et_verification_code)).setText("000000".equals(server().smsCodes.get("13900000009")) ? "111111" : "000000");
        click(sms, R.id.btn_login);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the user logged out.
        assertFalse(CurrentUser.checkLogin());

        ((EditText) sms.findViewById(R.id.et_verification_code)).setText(server().smsCodes.get("13900000009"));
        click(sms, R.id.btn_login);
        waitUntil(CurrentUser::checkLogin);
        // A number logging in for the first time has type 0, which means no role yet, and that is
        // why the next screen is the role choice.
        assertEquals(0, CurrentUser.getUserInfo().getType().intValue());
        assertNotNull(next(SelectRoleActivity.class));
    }

    /** J4: a guest enters Home without logging in. */
    @Test
    public void guestEntersHome() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.text_no_login);
        next(HomeActivity.class);
        // Entering as a guest must not create a login.
        assertFalse(CurrentUser.checkLogin());
    }
}
