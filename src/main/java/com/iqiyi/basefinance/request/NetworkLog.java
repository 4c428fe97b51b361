/*
 * Logging for the request layer under the tag PayRequest, with printf-style messages at info,
 * debug, warn and error levels.
 */
package com.iqiyi.basefinance.request;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NetworkLog {

    private static final String TAG = "PayRequest";

    /**
     * Read once when the class loads; it is public and not final, so other code can change it
     * later.
     */
    public static boolean isDebug = Log.isLoggable(TAG, Log.DEBUG);

    public static void log(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void error(Throwable t, String format, Object... args) {
        Log.e(TAG, format(format, args), t);
    }

    /**
     * String.format runs only when arguments are given, so a message with a bare % and no
     * arguments is logged as written; Locale.US keeps number formatting the same on every device.
     */
    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }

    /** Marks a request passes on its way through the queue; written to the log when it ends. */
    public static class TraceLog {

        /**
         * Copies isDebug when TraceLog is first initialized, so a later change to isDebug does not
         * reach it.
         */
        public static final boolean ENABLED = isDebug;

        private final List<String> marks = new ArrayList<>();

        /**
         * Stores tag@threadId, e.g. "queued@12"; synchronized because marks arrive from several
         * threads.
         */
        public synchronized void add(String tag, long threadId) {
            marks.add(tag + "@" + threadId);
        }

        /**
         * Logs the header and the mark list at debug, e.g. "GET [queued@12, network@15]"; the
         * marks are not cleared, so a second call repeats them.
         */
        public synchronized void finish(String header) {
            debug("%s %s", header, marks);
        }
    }
}
