// Stands in for com.tencent.liteav.demo.beauty.VideoDeviceUtil (Tencent LiteAV demo kit, not served):
// a folder under the app's external files directory.
package com.tencent.liteav.demo.beauty;

import android.content.Context;

import java.io.File;

public class VideoDeviceUtil {

    /** The folder (not created) under the external files directory, or null when there is none. */
    public static File getExternalFilesDir(Context context, String folder) {
        File base = context.getExternalFilesDir(null);
        return base == null ? null : new File(base, folder);
    }
}
