/*
 * Starts, stops and probes the logcat recording service. startService runs its gates in order (an
 * earlier feedback not yet sent, then too little free space), reports each outcome to the held
 * listener unless the start is automatic, and marks the feedback incomplete before launching the
 * service by Intent or, for a second process, through LogcatClient.
 */
package com.velreren.report.log.logcat.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.velreren.report.callback.holder.RecordListenerHolder;
import com.velreren.report.config.LogRecordConfig;
import com.velreren.report.log.LogRecordManager;
import com.velreren.report.log.logcat.messenger.LogcatClient;
import com.velreren.report.log.logcat.service.LogcatRecordingService;
import com.velreren.report.storage.StorageUtil;

import java.util.List;

public class ServiceHelper {

    public static synchronized boolean startService(boolean isSecondProcess, Context context, boolean isAuto) {
        Log.v("LogRecord/ServiceHelper", "startService  isSecondProcess = " + isSecondProcess);
        boolean isServiceRunning = isServiceRunning(context);
        Log.v("LogRecord/ServiceHelper", "isServiceRunning = " + isServiceRunning);
        // A service that is already running counts as success and nothing else is done.
        if (!isServiceRunning) {
            boolean lastSendComplete = LogRecordManager.getInstance().isFeedBackComplete();
            Log.v("LogRecord/ServiceHelper", "lastSendComplete = " + lastSendComplete);
            if (!lastSendComplete) {//last feedback not send complete
                if (RecordListenerHolder.getInstance().getListener() != null && !isAuto) {
                    RecordListenerHolder.getInstance().getListener().onRecordPending();
                }
                return false;
            }
            // Space is measured on external storage when it is mounted, otherwise on the app cache
            // directory.
            long freeSize = StorageUtil.getAvailableSize(StorageUtil.isExternalStorageMounted() ? Environment
                    .getExternalStorageDirectory().getPath() : context.getCacheDir().getPath());
            Log.v("LogRecord/ServiceHelper", "startService freeSize = " + freeSize);
            // With the default limit of 31457280 bytes, 20971520 bytes free (20 MiB) is below it,
            // so the start is refused with onRecordSpaceLow.
            if (freeSize < LogRecordConfig.getMaxFileSize(context)) {//not enough free storage
                if (RecordListenerHolder.getInstance().getListener() != null && !isAuto) {
                    RecordListenerHolder.getInstance().getListener().onRecordSpaceLow();
                }
                return false;
            }
            if (RecordListenerHolder.getInstance().getListener() != null && !isAuto) {
                RecordListenerHolder.getInstance().getListener().onRecordStart();
            }
            // Until something sets the flag back to true, later starts are refused as pending.
            LogRecordManager.getInstance().setFeedBackComplete(false);
            if (!isSecondProcess) {
                startServiceIntent(context, isAuto);
            } else {
                notifyServiceStart();
            }
        }
        return true;
    }

    public static void startServiceIntent(Context context, boolean isAuto) {
        Intent intent = new Intent(context, LogcatRecordingService.class);
        intent.putExtra("isAuto", isAuto);
        context.startService(intent);
    }

    public static void notifyServiceStart() {
        LogcatClient.getInstance().startRecording();
    }

    public static boolean isServiceRunning(Context context) {
        String className = com.velreren.report.log.logcat.service.LogcatRecordingService.class.getName();
        // The running service is matched by this app's package plus the service class name.
        ComponentName serviceName = new ComponentName(context.getPackageName(), className);

        ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
        // Integer.MAX_VALUE asks for every running service; null entries are skipped and a null
        // list counts as not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList != null) {
            for (ActivityManager.RunningServiceInfo info : serviceList) {
                if (info == null) {
                    continue;
                }
                if (serviceName.equals(info.service)) {
                    Log.v("LogRecord/ServiceHelper", className + " is already running");
                    return true;
                }
            }
        }
        Log.v("LogRecord/ServiceHelper", "LogcatRecordingService is not running ");
        return false;
    }

    /**
     * Synchronized on the class like startService, so a stop and a start do not interleave.
     */
    public static synchronized void stopService(Context context) {
        Intent serviceIntent = new Intent(context, LogcatRecordingService.class);
        context.stopService(serviceIntent);
    }
}
