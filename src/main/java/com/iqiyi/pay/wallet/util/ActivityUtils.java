/*
 * Helpers that finish an activity or show its keyboard, either at once or after a delay posted to
 * a Handler. The delayed work runs through small Runnables that hold the activity only by
 * WeakReference. A pending task therefore does not keep a closed screen reachable, and it does
 * nothing if the activity has already been collected.
 */
package com.iqiyi.pay.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

import com.iqiyi.basefinance.util.CommonUtils;

public class ActivityUtils {

    public static boolean isActivityAlive(Activity activity) {
        // Counts an activity as alive only if it is non-null and not already finishing.
        return activity != null && !activity.isFinishing();
    }

    /**
     * 隐藏键盘并关闭页面
     */
    public static void hideKeyboardAndFinish(Activity activity) {
        // The keyboard is hidden before the alive check, so this step runs even for a finishing
        // activity.
        CommonUtils.hideSoftKeyboard(activity);
        if (isActivityAlive(activity)) {
            activity.finish();
        }
    }

    /**
     * 延时关闭页面
     */
    public static void finishDelayed(Activity activity, int delay) {
        if (isActivityAlive(activity)) {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one, normally the main thread.
            new Handler().postDelayed(new FinishActivityTask(activity), delay);
        }
    }

    /**
     * 延时显示键盘
     */
    public static void showKeyboardDelayed(Activity activity) {
        // Fixed 500 ms delay; no alive check is made here, and the task itself tolerates a
        // collected activity.
        new Handler().postDelayed(new ShowKeyboardTask(activity), 500);
    }

    private static class ShowKeyboardTask implements Runnable {

        WeakReference<Activity> activityRef;

        public ShowKeyboardTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // showSoftInput needs a target view, so nothing is shown when no view has focus.
            if (activity.getCurrentFocus() != null) {
                inputManager.showSoftInput(activity.getCurrentFocus(), 0);
            }
        }
    }

    private static class FinishActivityTask implements Runnable {

        WeakReference<Activity> activityRef;

        public FinishActivityTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            // Finishes even if the activity began finishing in the meantime; only a collected
            // reference is skipped.
            if (activity != null) {
                activity.finish();
            }
        }
    }



}
