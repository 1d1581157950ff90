// Stand-in for JiGuang's share SDK, cn.jiguang.share.android.utils.Logger: writes to android.util.Log.
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {
    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
