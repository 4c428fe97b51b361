/*
 * Asks at runtime for read access to external storage on API 23 and above when it has not been
 * granted yet; below 23 nothing happens.
 */
package com.google.vr.cardboard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class StoragePermissionHelper {
    private static final String TAG;

    public StoragePermissionHelper() {
    }

    public void requestStoragePermission(Context context) {
        int apiLevel = Build.VERSION.SDK_INT;
        int readExternalPermission = 239;
        if(apiLevel >= 23) {
            // A non-zero result means not granted. The request needs an Activity, so when
            // ContextUtils.getActivity yields null only a warning is logged; otherwise the answer
            // reaches that Activity with request code 239.
            if(context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                Activity activity = ContextUtils.getActivity(context);
                if(activity == null) {
                    Log.w(TAG, "An Activity Context is required, aborting storage permission request.");
                } else {
                    activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, readExternalPermission);
                }
            }
        }

    }

    static {
        TAG = StoragePermissionHelper.class.getSimpleName();
    }

}
