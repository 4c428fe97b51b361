/*
 * Static front that sends log reports to an ErrorReporter set through setLogger; every call does
 * nothing until a reporter is set, and all overloads end in the five-argument one.
 */
package org.velreren.android.pingback.internal.util;

import android.text.TextUtils;

import org.velreren.android.pingback.callback.ErrorReporter;

public class PingbackLogger {
    private static ErrorReporter logger;

    public static void setLogger(ErrorReporter logger) {
        PingbackLogger.logger = logger;
    }

    public static void log(String loggerTag, String message, int logLevel) {
        if (logger != null) {
            log(loggerTag, message, new Exception(), false, logLevel);
        }
    }

    public static void log(String loggerTag, String message, Throwable throwable, boolean sampled) {
        if (logger != null) {
            // Without an explicit level, the report goes out at level 10.
            log(loggerTag, message, throwable, sampled, 10);
        }
    }

    public static void log(String loggerTag, String message, Throwable throwable, boolean sampled, int logLevel) {
        if (logger != null) {
            // A null or empty tag becomes PingbackManager_Default; a null throwable is replaced by
            // a fresh Exception and forces sampled to false.
            String tag = TextUtils.isEmpty(loggerTag) ? "PingbackManager_Default" : loggerTag;
            Throwable reportedThrowable = throwable == null ? new Exception() : throwable;
            boolean reportedSampled = throwable == null ? false : sampled;
            logger.report(tag, message, reportedThrowable, reportedSampled, logLevel);
        }
    }
}
