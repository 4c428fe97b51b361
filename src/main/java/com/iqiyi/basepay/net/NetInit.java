/*
 * Configures the shared RequestClient at app start, skipping one fixed package. Thread pools and
 * queues are sized from the CPU count and from whether the current process is the main one.
 * getCurrentProcessName matches the running pid against ActivityManager's list. getHttpCacheDir
 * places the HTTP cache in a subfolder of the app cache directory, creating the parent and child
 * folders as needed before the builder is built.
 */
package com.iqiyi.basepay.net;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.log.PayLog;
import com.velreren.http.core.RequestClient;

import org.velreren.net.adapter.HttpStackAdapter;
import org.velreren.net.adapter.RequestHandle;

import java.io.File;
import java.util.List;

public class NetInit {

    public static void init(Context context) {
        // When the app's package name equals this fixed value, nothing is configured at all.
        if (TextUtils.equals("com.velreren.video", context.getPackageName())) {
            return;
        }

        int poolSize = getPoolSize();
        // A null process name (pid not found) counts as a non-main process, because
        // TextUtils.equals then compares null with the package name.
        boolean isMainProcess = TextUtils.equals(getCurrentProcessName(context), context.getPackageName());

        RequestHandle.Builder builder = new RequestHandle.Builder();
        // Example for a main process on 8 cores: pool size 4 gives thread counts 4 and 32 and
        // queue sizes 4 and 8. Other processes get fixed values of 2 and 4 for both.
        builder.setCacheDir(getHttpCacheDir(context, "http_cache"))
                .setThreadCounts(isMainProcess ? poolSize : 2, isMainProcess ? poolSize * 8 : 4)
                .setQueueSizes(isMainProcess ? poolSize : 2, isMainProcess ? poolSize * 2 : 4);

        // The executor and initializer are set on the singleton before init(context) is called, so
        // init runs with them in place.
        RequestClient.getInstance()
                .setExecutor(new HttpStackAdapter())
                .setInitializer(builder.build())
                .init(context);
    }

    private static String getCurrentProcessName(final Context context) {
        String processName = null;

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                break;
            }
        }

        return processName;
    }

    private static int getPoolSize() {
        int processorCount = Runtime.getRuntime().availableProcessors();
        // Clamps the value to the range 2..4; for example, 1 core gives 2 and 8 cores give 4.
        processorCount = processorCount > 2 ? processorCount : 2;  // Protect the min pool size.
        processorCount = processorCount > 4 ? 4 : processorCount; // Protect the max pool size.

        return processorCount;
    }


    private static File getHttpCacheDir(final Context context, String subFolderName) {
        File parentFile;
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            parentFile = ensureDir(context, cacheDir.getAbsolutePath(), subFolderName);
        } else {
            // Fallback path built from the package name for when getCacheDir returns null.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache";
            parentFile = ensureDir(context, cacheDirPath, subFolderName);
        }
        return parentFile;
    }

    private static File ensureDir(Context act, String parentPath, String secondPath) {
        File mInnerPath = new File(parentPath);
        try {
            if (!mInnerPath.exists()) {
                act.getExternalFilesDir("");
                if (!mInnerPath.exists()) {
                    boolean b_mk = mInnerPath.mkdirs();
                    if (b_mk) {
                        PayLog.error("PayNetInit","create parent success!");
                    } else {
                        PayLog.error("PayNetInit","create parent fail!");
                    }
                } else {
                    PayLog.error("PayNetInit","mInnerPath is exist!");
                }
            }
        } catch (Exception e) {
            PayLog.error("PayNetInit","ensureDirExist()>>>exception=", e.getMessage());
        }

        // Returns the child folder when secondPath is non-empty, otherwise the parent itself. A
        // failed mkdirs is only logged, so the returned File may not exist on disk.
        File mInnerChildPath = null;
        if (mInnerPath != null) {
            if (!TextUtils.isEmpty(secondPath)) {
                mInnerChildPath = new File(parentPath, secondPath);
                if (!mInnerChildPath.exists()) {
                    if (mInnerChildPath.mkdirs()) {
                        PayLog.error("PayNetInit","create success!");
                    } else {
                        PayLog.error("PayNetInit","create failed");
                    }
                }
            } else {
                mInnerChildPath = mInnerPath;
            }
        }
        return mInnerChildPath;
    }
}
