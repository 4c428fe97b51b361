/*
 * Runs tasks on the main thread: inline when the caller is already there, otherwise posted to a
 * main-looper Handler to run later.
 */
package com.google.vr.cardboard;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        if (MainThreadUtils.isOnMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static boolean isOnMainThread() {
        return MainThreadUtils.mainHandler.getLooper() == Looper.myLooper();
    }
}
