/*
 * Tells whether the caller runs in the app's main process. It looks up the current process's name
 * among the running app processes and compares it with the package name.
 */
package com.iqiyi.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**
     * Scans every entry, so the last one matching this pid wins. Returns an empty string when the
     * service or the list is unavailable or no entry matches.
     */
    private static String getCurrentProcessName(Context context) {
        Context appContext = context.getApplicationContext();
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfo =
                    manager.getRunningAppProcesses();
            if (processInfo != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfo) {
                    if (info.pid == pid) {
                        processName = info.processName;
                    }
                }
            }

        }
        return processName;
    }

    /**
     * An empty name from the lookup makes this false.
     */
    public static boolean isMainProcess(Context context) {
        return context.getApplicationContext().getPackageName()
                .equals(getCurrentProcessName(context));
    }

}
