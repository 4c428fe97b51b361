/*
 * Requests a fixed set of runtime permissions once, on Android 6.0 and later.
 */
package com.iqiyi.vr.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.velreren.vr.device.PermissionRequestHelper;

public class PermissionHelper {
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.NFC,
        Manifest.permission.RECORD_AUDIO
    };

    /**
     * 申请必要权限
     */
    public static void checkAndRequestPermissions(Activity activity) {
        // Below API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.verbose("PermissionHelper", "init --- return directly");
            return;
        }
        // The "permission_check" flag is set before the request, so whatever the user answers, the
        // request runs only once until the stored preferences are cleared.
        boolean isChecked = SharedPrefsHelper.getBoolean4(activity, "permission_check", false);
        if (!isChecked) {
            SharedPrefsHelper.setBoolean(activity, "permission_check", true);
            PermissionRequestHelper.requestPermissions(activity, REQUIRED_PERMISSIONS);
        }
    }
}
