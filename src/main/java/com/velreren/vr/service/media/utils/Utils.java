/*
 * Helpers for matching video extensions against Config.SUPPORT_VIDEO and for the runtime
 * read-storage permission. checkPermissionREAD_EXTERNAL_STORAGE and showDialog both request
 * permission under code 123, so the result of either arrives under that code.
 */
package com.velreren.vr.service.media.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.velreren.vr.service.media.Config;

public class Utils {
    /**
     * Id to identify a read external storage permission request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Matches the text after the last dot case-insensitively, so "movie.Mp4" matches an "mp4"
     * entry; a null path or one without a dot returns false.
     */
    public static boolean isSupportVideo(String filePath) {
        boolean result = false;
        if (filePath != null) {
            int index = filePath.lastIndexOf('.');
            if (index != -1) {
                String suffix = filePath.substring(index + 1);
                Log.i("", "扫描到的后缀名是 suffix = " + suffix);
                for (String s : Config.SUPPORT_VIDEO) {
                    if (s.equalsIgnoreCase(suffix)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Below Android 6.0 (API 23), storage access is granted at install time, so true is
        // returned without a check.
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The context must be an Activity for this cast. The call only starts the request,
                // so false is returned and the outcome arrives later in the activity's permission
                // result callback.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void showDialog(final String msg, final Context context, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        // The positive button requests the given permission again; dismissing the dialog requests
        // nothing.
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{permission},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }
}
