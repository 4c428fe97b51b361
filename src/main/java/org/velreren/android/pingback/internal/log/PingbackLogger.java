/*
 * Static facade that forwards every log call to one replaceable logger, which starts as an
 * AndroidLogger. Setting it to null turns every call into a no-op and makes isEnabled return
 * false. Method names differ from the interface methods they call: verbose calls logDebug, debug
 * calls logInfo, and info calls logVerbose, while the Throwable overloads of warn and error call
 * logError and logException.
 */
package org.velreren.android.pingback.internal.log;

public class PingbackLogger {
    private static org.velreren.android.pingback.logger.PingbackLogger logger = new AndroidLogger();

    public static void setLogger(org.velreren.android.pingback.logger.PingbackLogger logger) {
        PingbackLogger.logger = logger;
    }

    public static boolean isEnabled() {
        return logger != null && logger.isDebug();
    }

    public static void verbose(String tag, Object... o) {
        if (logger != null) {
            logger.logDebug(tag, o);
        }
    }

    public static void debug(String tag, Object... o) {
        if (logger != null) {
            logger.logInfo(tag, o);
        }
    }

    public static void info(String tag, Object... o) {
        if (logger != null) {
            logger.logVerbose(tag, o);
        }
    }

    public static void warn(String tag, Object... o) {
        if (logger != null) {
            logger.logWarning(tag, o);
        }
    }

    public static void warn(String tag, Throwable tr) {
        if (logger != null) {
            logger.logError(tag, tr);
        }
    }

    public static void error(String tag, Object... o) {
        if (logger != null) {
            logger.logFatal(tag, o);
        }
    }

    public static void error(String tag, Throwable tr) {
        if (logger != null) {
            logger.logException(tag, tr);
        }
    }
}
