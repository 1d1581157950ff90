package hk.taldazo.zheducation.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;

public class LoginRulesTest extends AppTestBase {

    /** J3 rule: the SMS screen checks the number's length and the code before sending; a number the server
     *  refuses gets the server's message and no code. */
    @Test
    public void smsScreenChecksAndServerRefusal() {
        SMSLoginActivity sms = start(SMSLoginActivity.class);
        EditText phone = sms.findViewById(R.id.et_phone_nunber);
        phone.setText("1380000000");
        click(sms, R.id.tv_get_verification_code);
        assertEquals("请输入正确手机号!", ShadowToast.getTextOfLatestToast());
        click(sms, R.id.btn_login);
        assertEquals("请输入正确手机号!", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        click(sms, R.id.btn_login);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());

        phone.setText("23800000001");
        click(sms, R.id.tv_get_verification_code);
        waitUntil(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server().smsCodes.isEmpty());
    }

    /** J2 rule: when the server refuses the one-click token, the app says so and opens the SMS login. */
    @Test
    public void refusedOneClickLoginFallsBackToSms() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("stub.jverify.phone", "10086");
        try {
            LoginActivity login = start(LoginActivity.class);
            click(login, R.id.btn_one_key_Login);
            waitUntil(() -> "一键登录失败,请使用短信验证码登录!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(CurrentUser.checkLogin());
            next(SMSLoginActivity.class);
        } finally {
            System.clearProperty("stub.jverify.phone");
        }
    }
}
