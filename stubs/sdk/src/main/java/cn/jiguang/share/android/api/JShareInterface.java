// Stand-in for JiGuang's share SDK, cn.jiguang.share.android.api.JShareInterface. No WeChat or QQ
// client is reached: a share reports completion to its listener on the main Looper.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class JShareInterface {

    /** The stand-in has nothing to set up. */
    public static void init(Context context) {
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(platformName);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>()));
    }

    /** Nothing is ever authorised here, so there is nothing to remove. */
    public static void removeAuthorize(String platformName, AuthListener listener) {
    }
}
