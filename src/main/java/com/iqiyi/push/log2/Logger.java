/*
 * Static logging helpers that write to logcat only while debug output is enabled, and to the push
 * file log through PushFileLogger regardless of that switch. Most methods prefix the message with
 * a tag or class name; logToFile skips logcat, and logReleaseOnly ignores the switch and skips the
 * file.
 */
package com.iqiyi.push.log2;

import android.util.Log;

public class Logger {

    /**
     * 是否输出调试日志到logcat
     */
    private static boolean debugEnabled = true;

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }

    public static void logDebug(String logOutput) {

        if(debugEnabled)
            Log.d("", logOutput);
        PushFileLogger.write("", logOutput);
    }

    /**
     * Prefixes the class's simple name and a space, then goes through logDebug so the same debug
     * switch applies.
     */
    public static void logWithClass(Class<?> binding, String logOutput) {
        StringBuilder builder = new StringBuilder();
        logOutput = builder.append(binding.getSimpleName())
                .append(" ")
                .append(logOutput)
                .toString();
        logDebug(logOutput);
    }

    public static void logTagged(String logTag, String logOutput) {

        if(debugEnabled)
            Log.d("", new StringBuilder().append("").append(logTag).append("").append(logOutput).toString());
        PushFileLogger.write("", new StringBuilder().append("").append(logTag).append("").append(logOutput).toString());
    }

    public static void logToFile(String logTag, String logOutput) {
        PushFileLogger.write("", new StringBuilder().append("").append(logTag).append("").append(logOutput).toString());
    }

    public static void logFormatted(String logTag, String logFormat, Object... args) {

        // The message is formatted before the switch is checked, so a format string that does not
        // match args throws even when debug output is off.
        String logResultValue = new StringBuilder().append("").append(logTag).append("")
                .append(String.format(logFormat, args)).toString();

        if(debugEnabled)
            Log.d("", logResultValue);
        PushFileLogger.write("", logResultValue);
    }

    public static void logReleaseOnly(String logTag, String logOutput) {
        Log.d("", new StringBuilder().append("").append(logTag)
            .append("").append(logOutput).toString());
    }

}
