package org.velreren.android.corejar.log;

/**
 * Static logging under the Logger name; lines go through AppLog.
 */
public class Logger {

    public static void log(String tag, Object... msgs) {
        AppLog.debug(tag, msgs);
    }

    public static void debug(String tag, Object... msgs) {
        AppLog.debug(tag, msgs);
    }

    /**
     * error goes to the recorded AppLog variant; log and debug do not.
     */
    public static void error(String tag, Object... msgs) {
        AppLog.errorRecorded(tag, msgs);
    }
}
