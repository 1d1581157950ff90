/*
 * Tells whether an app is installed by asking PackageManager for its package info. Both public
 * checks pass a fixed package name to the one private helper.
 */
package hk.taldazo.zheducation.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查第三方客户端是否安装
 */
public class CheckClientUtil {

    /**
     * 微信是否安装
     */
    public static boolean isWxInstall(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * QQ是否安装
     */
    public static boolean isQQInstall(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Only whether this lookup succeeds matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
