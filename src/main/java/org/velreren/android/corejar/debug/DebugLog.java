/*
 * Forwards each static call to AppLog, with several aliases sharing one level. The debug-style
 * names share AppLog.debug, and the info-style names share AppLog.info. The error, e and fatal
 * names all go to AppLog.errorRecorded, so fatal carries no higher level than error. The debug
 * switch lives in AppLog, so isDebug and isDebugEnabled read, and setIsDebug changes, one flag.
 */
package org.velreren.android.corejar.debug;

import org.velreren.android.corejar.log.AppLog;

/**
 * Static debug logging; lines go through AppLog.
 */
public class DebugLog {

    public static boolean isDebug() {
        return AppLog.isEnabled();
    }

    public static boolean isDebugEnabled() {
        return AppLog.isEnabled();
    }

    public static void setIsDebug(boolean debug) {
        AppLog.setDebugEnabled(debug);
    }

    public static void log(String tag, Object... msgs) {
        AppLog.debug(tag, msgs);
    }

    public static void logValues(String tag, Object... values) {
        AppLog.debug(tag, values);
    }

    public static void d(String tag, Object... msgs) {
        AppLog.debug(tag, msgs);
    }

    public static void debug(String tag, Object... msgs) {
        AppLog.debug(tag, msgs);
    }

    public static void info(String tag, Object... msgs) {
        AppLog.info(tag, msgs);
    }

    public static void print(String tag, Object... msgs) {
        AppLog.info(tag, msgs);
    }

    public static void verbose(String tag, Object... msgs) {
        AppLog.verbose(tag, msgs);
    }

    public static void warn(String tag, Object... msgs) {
        AppLog.warnRecorded(tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        AppLog.errorRecorded(tag, msgs);
    }

    public static void error(String tag, Object... msgs) {
        AppLog.errorRecorded(tag, msgs);
    }

    public static void fatal(String tag, Object... msgs) {
        AppLog.errorRecorded(tag, msgs);
    }

    /**
     * The message is the throwable's toString, or "null" when throwable is null, and the throwable
     * itself is passed along with it.
     */
    public static void exception(String tag, Throwable throwable) {
        AppLog.errorWithCause(tag, String.valueOf(throwable), throwable);
    }

    public static void printStackTrace(String tag, Throwable throwable) {
        AppLog.errorWithCause(tag, String.valueOf(throwable), throwable);
    }
}
