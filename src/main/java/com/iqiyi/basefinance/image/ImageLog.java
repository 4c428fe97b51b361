/*
 * Writes image-module messages to the Android log, filtered by a shared minimum priority. Each
 * level method checks that threshold and then builds its text with formatMessage.
 */
package com.iqiyi.basefinance.image;

import android.annotation.SuppressLint;
import android.util.Log;

public class ImageLog {

    /**
     * Defaults to WARN, so verbose, debug and info calls print nothing until setLevel lowers it.
     */
    private static int level = Log.WARN;

    public static void setLevel(int level) {
        ImageLog.level = level;
    }

    private static boolean isLoggable(int priority) {
        return priority >= level;
    }

    /**
     * Prefixes "[tag]:", then appends strings as is, Throwables as a stack trace on a new line,
     * and nulls as "null"; error("DiskCache", ex) yields "[DiskCache]:" followed by the trace.
     */
    private static String formatMessage(String tag, Object... msg) {
        StringBuilder sBuilder = new StringBuilder(10);
        sBuilder.append("[").append(tag).append("]:");
        if (msg != null && msg.length > 0) {
            for (Object ms : msg) {
                if (ms instanceof Throwable) {
                    sBuilder.append("\n").append(Log.getStackTraceString((Throwable) ms));
                } else if (ms instanceof String) {
                    sBuilder.append((String) ms);
                } else {
                    if (ms != null) {
                        sBuilder.append(ms.toString());
                    } else {
                        sBuilder.append("null");
                    }
                }
            }
        }
        return sBuilder.toString();
    }

    @SuppressLint("LogTagMismatch")
    public static void verbose(String tag, Object... msg) {
        if (isLoggable(Log.VERBOSE)) {
            Log.println(Log.VERBOSE, tag, formatMessage(tag, msg));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void debug(String tag, Object... msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.println(Log.DEBUG, tag, formatMessage(tag, msg));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void info(String tag, Object... msg) {
        if (isLoggable(Log.INFO)) {
            Log.println(Log.INFO, tag, formatMessage(tag, msg));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void warning(String tag, Object... msg) {
        if (isLoggable(Log.WARN)) {
            Log.println(Log.WARN, tag, formatMessage(tag, msg));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void error(String tag, Object... msg) {
        if (isLoggable(Log.ERROR)) {
            Log.println(Log.ERROR, tag, formatMessage(tag, msg));
        }
    }
}
