package org.velreren.android.corejar.debug;

/**
 * The same logging as DebugLog under the names its callers use; the log/logDebug/logInfo forms
 * take a format string when arguments follow it.
 */
public class LogUtils {

    public static void log(String tag, Object... msgs) {
        DebugLog.log(tag, msgs);
    }

    public static void logDebug(String tag, Object format, Object... args) {
        DebugLog.debug(tag, format(format, args));
    }

    public static void logInfo(String tag, Object format, Object... args) {
        DebugLog.info(tag, format(format, args));
    }

    public static void debug(String tag, Object... msgs) {
        DebugLog.debug(tag, msgs);
    }

    public static void info(String tag, Object... msgs) {
        DebugLog.info(tag, msgs);
    }

    public static void error(String tag, Object... msgs) {
        DebugLog.error(tag, msgs);
    }

    /**
     * Formats only when arguments follow, so a lone "%" with no arguments is logged as is instead
     * of throwing; a null format becomes "null".
     */
    private static String format(Object format, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(String.valueOf(format), args);
    }
}
