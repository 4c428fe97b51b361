/*
 * Debug and error logging under one fixed tag; errors also log the exception's stack trace.
 */
package com.norvabex.ads.internal.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "CUPID";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
