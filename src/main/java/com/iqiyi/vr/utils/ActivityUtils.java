/*
 * Static helpers that ask the Android ActivityManager about this app's tasks, activities and
 * processes. The activity last passed to setCurrentActivity is held through a weak reference, so
 * reading it back never keeps that activity alive. Task checks look only at the most recent
 * running task. The recents helpers walk the app's own tasks on API 21 and later and split them by
 * whether the task's base intent targets UnityActivity. Process checks compare names from the
 * running-process list with the package name plus the ":unity3d" suffix.
 */
package com.iqiyi.vr.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.activity.SwitchToUnityActivity;
import com.iqiyi.vr.ui.activity.UnityActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

    /**
     * Weak, so that holding the current activity does not stop it from being garbage collected;
     * null until setCurrentActivity is first called.
     */
    private static WeakReference<Activity> currentActivity;

    private static ArrayList<Activity> activities = new ArrayList<>();

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        // Returns null both before any setCurrentActivity call and after the referenced activity
        // has been collected.
        return currentActivity != null ? currentActivity.get() : null;
    }

    public static boolean isUnityActivityShowing(Context context) {
        return isActivityShowing(context, UnityActivity.class);
    }

    /**
     * Compares the fully qualified class name of the top activity in the most recent task with the
     * given class's name, so the match is exact: a subclass of the given class on top does not
     * count.
     */
    public static boolean isActivityShowing(Context context, Class<?> activty) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, which is the most recent one, and reads its top activity.
        ActivityManager.RunningTaskInfo runningActivity = am.getRunningTasks(1).get(0);
        String runningActivityName = runningActivity.topActivity.getClassName();
        Logger.verbose("ContextUtil","isActivityShowing:runningActivity = "+runningActivityName+",activty = "+activty.getName());
        return StringUtils.isNotEmpty(runningActivityName) && runningActivityName.equals(activty.getName());
    }

    public static boolean isSwitchToUnityActive(){
        return SwitchToUnityActivity.getActiveActivity() != null;
    }

    /**
     * True when the most recent task reports at most one running activity through numRunning.
     */
    public static boolean isSingleRunningTask(Context context){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningActivity = am.getRunningTasks(1).get(0);
        return runningActivity.numRunning <= 1;
    }

    /**
     * getAppTasks exists only from API 21, so on older versions this does nothing.
     */
    public static void setUnityTasksExcludedFromRecents(Context context, boolean isExcluded) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            // The try wraps the whole loop, so an IllegalArgumentException from one task stops the
            // loop there and leaves the tasks after it unchanged.
            try {
                for (ActivityManager.AppTask task : tasks) {
                    if (isUnityTask(task)) {
                        task.setExcludeFromRecents(isExcluded);
                    }
                }
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setOtherTasksExcludedFromRecents(Context context, boolean isExcluded) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                if (!isUnityTask(task)){
                    // Here the try sits inside the loop, so a failing task is skipped and the
                    // remaining tasks are still updated.
                    try {
                        task.setExcludeFromRecents(isExcluded);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Matches on the base intent's component class. Any exception, such as the
     * NullPointerException thrown when getComponent returns null for an intent with no explicit
     * component, is printed and the task counts as not a UnityActivity task.
     */
    private static boolean isUnityTask(ActivityManager.AppTask task) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                ComponentName component = task.getTaskInfo().baseIntent.getComponent();
                String className = component.getClassName();
                if (className.equals(UnityActivity.class.getName())){
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isUnityProcessRunning(Context context) {
        String packageName = context.getPackageName();
        // For example, a package a.b gives the process name "a.b:unity3d", which is the name
        // Android gives a component declared with process ":unity3d".
        String unityProcessName = packageName + ":unity3d";
        return isProcessRunning(context, unityProcessName);
    }

    /**
     * Linear search of the running app processes for an exact name match. An empty name returns
     * false without querying the system, and a null process list also gives false.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        boolean isExist = false;
        if (StringUtils.isNotEmpty(processName)) {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Get currently running application processes
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            Logger.verbose("ContextUtil","isUnityProcessExist:processName ="+processName);
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    Logger.verbose("ContextUtil",info.processName);
                    if (processName.equals(info.processName)) {
                        isExist = true;
                        break;
                    }
                }
            }
            Logger.verbose("ContextUtil", "isUnityProcessExist:" + isExist);
        }
        return isExist;
    }

    public static boolean isCurrentProcessUnity(Context context){
        boolean result = false;
        if (context != null) {
            String processName = getCurrentProcessName(context);
            // A null context or a process name that cannot be resolved both leave the result
            // false; otherwise the current process is compared with the same package plus
            // ":unity3d" name that isUnityProcessRunning uses.
            if (processName != null && StringUtils.isNotEmpty(processName)) {
                String packageName = context.getPackageName();
                String unityProcessName = packageName + ":unity3d";
                if (processName.equals(unityProcessName)){
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Finds this process's own name by matching its pid in the running-process list, and returns
     * null when no entry has that pid.
     */
    public static String getCurrentProcessName(Context context) {
        String currentProcName = null;
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                Logger.verbose("ContextUtil","getCurProcessName:appProcess.processName="+appProcess.processName);
                currentProcName = appProcess.processName;
                break;
            }
        }
        return currentProcName;
    }

}
