/*
 * Thin wrapper over android.util.Log that writes every message under one tag, prefixes each with
 * "[id]:" and drops levels below logLevel.
 */
package org.velreren.basecore.image;

import android.util.Log;

public class ImageLog {
    /**
     * Android levels rise from VERBOSE to ERROR, so with this WARN default only warn and error
     * print; this class has no setter for it.
     */
    private static int logLevel = Log.WARN;

    public static int getLogLevel() {
        return logLevel;
    }

    private static final String TAG = "ImageLoader";

    private static boolean isLoggable(int level) {
        return level >= logLevel;
    }

    /**
     * Appends the arguments with no separator: error("x", "count=", 5) gives "[x]:count=5". A
     * Throwable adds a newline and its stack trace, and null prints as "null".
     */
    private static String formatMessage(String id, Object... strings) {
        StringBuilder builder = new StringBuilder(10);
        builder.append("[").append(id).append("]:");
        if (strings != null && strings.length > 0) {
            for (Object obj : strings) {
                if (obj instanceof Throwable) {
                    builder.append("\n").append(Log.getStackTraceString((Throwable) obj));
                } else if (obj instanceof String) {
                    builder.append((String) obj);
                } else if (obj != null) {
                    builder.append(obj.toString());
                } else {
                    builder.append("null");
                }
            }
        }
        return builder.toString();
    }

    /**
     * The level check comes first, so filtered messages are never formatted.
     */
    public static void verbose(String id, Object... strings) {
        if (isLoggable(Log.VERBOSE)) {
            Log.println(Log.VERBOSE, TAG, formatMessage(id, strings));
        }
    }

    public static void debug(String id, Object... strings) {
        if (isLoggable(Log.DEBUG)) {
            Log.println(Log.DEBUG, TAG, formatMessage(id, strings));
        }
    }

    public static void info(String id, Object... strings) {
        if (isLoggable(Log.INFO)) {
            Log.println(Log.INFO, TAG, formatMessage(id, strings));
        }
    }

    public static void warn(String id, Object... strings) {
        if (isLoggable(Log.WARN)) {
            Log.println(Log.WARN, TAG, formatMessage(id, strings));
        }
    }

    public static void error(String id, Object... strings) {
        if (isLoggable(Log.ERROR)) {
            Log.println(Log.ERROR, TAG, formatMessage(id, strings));
        }
    }
}
