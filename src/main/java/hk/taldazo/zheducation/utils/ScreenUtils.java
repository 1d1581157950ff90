/*
 * Adds the fullscreen flag to an activity's window when its current configuration is landscape.
 * This class only ever adds the flag and never clears it, so a window keeps it after turning back
 * to portrait.
 */
package hk.taldazo.zheducation.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 横屏时全屏显示 (hides the status bar); does nothing in portrait
     */
    public static void tryFullScreenWhenLandscape(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
