/*
 * Implements Logger2 on top of android.util.Log. Each message is prefixed with the file name and
 * line of the first stack frame outside logging classes, then passed through String.format when
 * arguments are given. error delegates to logError with no throwable.
 */
package org.velreren.android.corejar.log;

import android.annotation.SuppressLint;
import android.util.Log;

@SuppressLint("UseLogDirectly")
public class AndroidLogger implements Logger2 {
    private static final LogConfig config = new LogConfig();

    @Override
    public void debug(String tag, String message, Object... args) {
        Log.d(tag, formatMessage(message, args));
    }

    @Override
    public void error(String tag, String message, Object... args) {
        logError(null, tag, message, args);
    }

    /**
     * Public variant that attaches a throwable; Log.e appends its stack trace to the output.
     */
    public void logError(Throwable throwable, String tag, String message, Object... args) {
        Log.e(tag, formatMessage(message, args), throwable);
    }

    @Override
    public void warn(String tag, String message, Object... args) {
        Log.w(tag, formatMessage(message, args));
    }

    @Override
    public void info(String tag, String message, Object... args) {
        Log.i(tag, formatMessage(message, args));
    }

    @Override
    public void verbose(String tag, String message, Object... args) {
        Log.v(tag, formatMessage(message, args));
    }

    private String formatMessage(String message, Object... args) {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        int offset = findCallerIndex(stacks);
        message = "(" + stacks[offset].getFileName() + ":" + stacks[offset].getLineNumber() + ") " + message;
        return args.length == 0 ? message : String.format(message, args);
    }

    private int findCallerIndex(StackTraceElement[] stacks) {
        // Starts past the first frames, which belong to stack capture and this class. Any frame
        // whose class name contains "Log" is skipped, so AndroidLogger, LogRouter and AppLog
        // frames are passed over on the way to the real caller.
        int offset = 3;
        for (; offset < stacks.length; offset++) {
            StackTraceElement element = stacks[offset];
            String name = element.getClassName();

            if (name.contains("Log")) {
                continue;
            }

            return offset;
        }

        return -1;
    }
}
