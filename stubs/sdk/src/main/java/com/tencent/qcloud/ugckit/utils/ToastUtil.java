// Stands in for com.tencent.qcloud.ugckit.utils.ToastUtil (Tencent UGCKit, not served): short and long
// toasts shown on the main thread, with the application context of the running process.
package com.tencent.qcloud.ugckit.utils;

import android.app.ActivityThread;
import android.widget.Toast;

public class ToastUtil {

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityThread.currentApplication(), message, duration).show();
            }
        });
    }
}
