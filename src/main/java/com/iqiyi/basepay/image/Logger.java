/*
 * Level-filtered wrapper over android.util.Log: each method passes its Log priority (2 for verbose
 * up to 6 for error) through isLoggable. If the priority passes, the method prints a message built
 * by formatMessage. The threshold starts at 5, so only warn and error print until setLevel lowers
 * it.
 */
package com.iqiyi.basepay.image;

import android.annotation.SuppressLint;
import android.util.Log;

public class Logger {
    private static int logLevel = 5;

    public static void setLevel(int level) {
        logLevel = level;
    }

    private static boolean isLoggable(int priority) {
        // A message prints when its priority is at or above the threshold: setLevel(2) enables all
        // five methods, and setLevel(7) silences them.
        return priority >= logLevel;
    }

    /**
     * Builds "[tag]:" followed by the args joined with no separator. Throwables add a newline and
     * their stack trace, and null args print as "null"; for example, ("T", "url=", null) gives
     * "[T]:url=null".
     */
    private static String formatMessage(String tag, Object... args) {
        StringBuilder stringBuilder = new StringBuilder(10);
        stringBuilder.append("[").append(tag).append("]:");
        if (args != null && args.length > 0) {
            for (Object obj : args) {
                if (obj instanceof Throwable) {
                    stringBuilder.append("\n").append(Log.getStackTraceString((Throwable) obj));
                } else if (obj instanceof String) {
                    stringBuilder.append((String) obj);
                } else if (obj != null) {
                    stringBuilder.append(obj.toString());
                } else {
                    stringBuilder.append("null");
                }
            }
        }
        return stringBuilder.toString();
    }

    @SuppressLint({"LogTagMismatch"})
    public static void verbose(String tag, Object... args) {
        if (isLoggable(2)) {
            Log.println(2, tag, formatMessage(tag, args));
        }
    }

    @SuppressLint({"LogTagMismatch"})
    public static void debug(String tag, Object... args) {
        if (isLoggable(3)) {
            Log.println(3, tag, formatMessage(tag, args));
        }
    }

    @SuppressLint({"LogTagMismatch"})
    public static void info(String tag, Object... args) {
        if (isLoggable(4)) {
            Log.println(4, tag, formatMessage(tag, args));
        }
    }

    @SuppressLint({"LogTagMismatch"})
    public static void warn(String tag, Object... args) {
        if (isLoggable(5)) {
            Log.println(5, tag, formatMessage(tag, args));
        }
    }

    @SuppressLint({"LogTagMismatch"})
    public static void error(String tag, Object... args) {
        if (isLoggable(6)) {
            Log.println(6, tag, formatMessage(tag, args));
        }
    }
}
