package hk.taldazo.zheducation.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请:
 * {@code PermissionUtils.permission(groups...).callback(callback).request()}.
 * Each permission group stands for the permissions of it that the app declares. When all of them
 * are granted the callback's onGranted runs at once; otherwise the transparent PermissionActivity
 * asks the system, then reports onGranted or onDenied. PermissionActivity must be declared in the
 * manifest.
 */
public class PermissionUtils {

    /**
     * The request that PermissionActivity is asking for
     */
    private static PermissionUtils sCurrentRequest;

    private final List<String> permissions = new ArrayList<>();
    private SimpleCallback simpleCallback;

    private PermissionUtils(String... permissionGroups) {
        for (String group : permissionGroups) {
            for (String permission : getGroupPermissions(group)) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
    }

    /**
     * @param permissionGroups e.g. "android.permission-group.CAMERA"
     */
    public static PermissionUtils permission(String... permissionGroups) {
        return new PermissionUtils(permissionGroups);
    }

    public PermissionUtils callback(SimpleCallback simpleCallback) {
        this.simpleCallback = simpleCallback;
        return this;
    }

    public void request() {
        Context context = Utils.getContext();
        if (getDeniedPermissions(context).isEmpty()) {
            simpleCallback.onGranted();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6.0 permissions are granted at install, so a missing one cannot be asked.
            simpleCallback.onDenied();
        } else {
            sCurrentRequest = this;
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private List<String> getDeniedPermissions(Context context) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * The permissions of a group that the manifest declares
     */
    private static String[] getGroupPermissions(String permissionGroup) {
        switch (permissionGroup) {
            case "android.permission-group.STORAGE":
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case "android.permission-group.PHONE":
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case "android.permission-group.CAMERA":
                return new String[]{Manifest.permission.CAMERA};
            case "android.permission-group.MICROPHONE":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            default:
                return new String[0];
        }
    }

    /**
     * 权限申请结果回调
     */
    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Transparent screen that asks the system for the permissions of the current request and
     * finishes with the answer.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (sCurrentRequest == null) {
                finish();
                return;
            }
            List<String> denied = sCurrentRequest.getDeniedPermissions(this);
            requestPermissions(denied.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionUtils request = sCurrentRequest;
            sCurrentRequest = null;
            finish();
            if (request == null) {
                return;
            }
            if (request.getDeniedPermissions(this).isEmpty()) {
                request.simpleCallback.onGranted();
            } else {
                request.simpleCallback.onDenied();
            }
        }
    }
}
