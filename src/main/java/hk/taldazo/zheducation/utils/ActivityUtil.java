/*
 * Reads one string value from the app's own manifest meta-data through PackageManager, returning
 * null whenever that value cannot be found.
 */
package hk.taldazo.zheducation.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ActivityUtil {

    /**
     * The application's manifest meta-data value under key, or null.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so it is checked
            // before getString; a missing key or a non-string value also gives null.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is a checked exception; here it yields null as well, the same
            // as a missing key.
            return null;
        }
    }
}
