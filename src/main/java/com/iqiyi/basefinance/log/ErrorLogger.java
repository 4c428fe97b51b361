/*
 * Static wrappers over android.util.Log that write under the tag PayFinance or a tag the caller
 * passes.
 */
package com.iqiyi.basefinance.log;

import android.util.Log;

public class ErrorLogger {

    private static final String TAG = "PayFinance";

    /**
     * False until init runs.
     */
    private static boolean debug;

    public static void init() {
        // Reads the DEBUG loggable setting for PayFinance once; a later change to that setting is
        // seen only if init runs again.
        debug = Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    /**
     * Joins every argument that is not a Throwable, with no separator, and logs at debug with the
     * last Throwable given, e.g. ("T", "code=", 5, e) logs "code=5" with e's stack trace.
     */
    public static void log(String tag, Object... msgs) {
        StringBuilder builder = new StringBuilder();
        Throwable t = null;
        for (Object msg : msgs) {
            if (msg instanceof Throwable) {
                t = (Throwable) msg;
            } else {
                builder.append(msg);
            }
        }
        Log.d(tag, builder.toString(), t);
    }

    public static void logDebug(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void logErrorDetail(String tag, String msg, String detail) {
        // msg and detail are joined with no separator between them.
        Log.e(tag, msg + detail);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
