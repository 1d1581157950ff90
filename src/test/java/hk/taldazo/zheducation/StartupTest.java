/*
 * Checks what the application's onCreate sets up: the stub server's address as base URL, the
 * context that Utils hands out, and the login that CurrentUser saved locally. restart wipes the
 * in-memory user and session before it calls onCreate again. Whatever CurrentUser holds afterwards
 * therefore had to come from saved data.
 */
package hk.taldazo.zheducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.anr.dataassistant.DataAssistantConfig;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.net.dot.account.LoginResultBean;
import hk.taldazo.zheducation.net.dot.account.UserInfoBean;
import hk.taldazo.zheducation.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Both fields are cleared first, so a login seen after onCreate cannot be left over from
     * memory.
     */
    private static void restart(Application app) {
        CurrentUser.setUserInfo(null);
        CurrentUser.setSessionId(null);
        app.onCreate();
    }

    @Test
    public void startSetsContextAndServerAndRestoresSavedLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application before the test body runs, so these values are
        // already in place when it starts.
        assertEquals("http://127.0.0.1:8686/", DataAssistantConfig.BASE_URL);
        assertEquals(app, Utils.getContext());

        UserInfoBean user = new UserInfoBean();
        user.setUserId(42);
        LoginResultBean login = new LoginResultBean();
        login.setUser(user);
        login.setJSESSIONID("session-42");
        // Saves the login locally; the user id is 42 and the session is "session-42", and the
        // restart below must bring both back.
        CurrentUser.updateLocalUserData(app, login);

        restart(app);
        assertTrue(CurrentUser.checkLogin());
        assertEquals("session-42", CurrentUser.getSessionId());
        assertEquals(Integer.valueOf(42), CurrentUser.getUserInfo().getUserId());

        // With the saved data cleared, the next restart finds nothing to restore, and checkLogin
        // turns false.
        CurrentUser.clearLocalUserData(app);
        restart(app);
        assertFalse(CurrentUser.checkLogin());
    }
}
