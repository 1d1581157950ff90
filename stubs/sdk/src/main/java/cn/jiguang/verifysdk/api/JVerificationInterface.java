// Stand-in for JiGuang's one-click login SDK, cn.jiguang.verifysdk.api.JVerificationInterface. No
// carrier is asked and no login page is shown: loginAuth answers code 6000 on the main Looper with
// the token "stub-token:" + the phone number that the system property stub.jverify.phone gives
// (default 13800000000); the stub server reads the number back from the token.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    private static JVerifyUIConfig uiConfig;

    /** The stand-in has nothing to set up. */
    public static void init(Context context) {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, VerifyListener listener) {
        String token = "stub-token:" + System.getProperty("stub.jverify.phone", "13800000000");
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(6000, token, "CM"));
    }

    /** No login page is ever shown, so there is nothing to close. */
    public static void dismissLoginAuthActivity() {
    }
}
