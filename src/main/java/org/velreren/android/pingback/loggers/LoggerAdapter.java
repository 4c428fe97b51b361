/*
 * Routes each PingbackLogger call straight to the matching static DebugLog method, with no
 * filtering or state; the tag and arguments pass through unchanged. Because setDebug flips
 * DebugLog's global flag, it changes debug output for every DebugLog user in the process, not only
 * pingback code.
 */
package org.velreren.android.pingback.loggers;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.logger.PingbackLogger;

/**
 * The adapter for {@link PingbackLogger}.
 */
public class LoggerAdapter implements PingbackLogger {

    @Override
    public void setDebug(boolean enabled) {
        DebugLog.setIsDebug(enabled);
    }

    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public void logDebug(String tag, Object... objects) {
        DebugLog.debug(tag, objects);
    }

    @Override
    public void logInfo(String tag, Object... objects) {
        DebugLog.info(tag, objects);
    }

    @Override
    public void logVerbose(String tag, Object... objects) {
        DebugLog.verbose(tag, objects);
    }

    @Override
    public void logWarning(String tag, Object... objects) {
        DebugLog.warn(tag, objects);
    }

    @Override
    public void logError(String tag, Throwable throwable) {
        // Error and exception go to separate DebugLog methods; this adapter keeps them distinct
        // rather than merging them.
        DebugLog.error(tag, throwable);
    }

    @Override
    public void logException(String tag, Throwable throwable) {
        DebugLog.exception(tag, throwable);
    }

    @Override
    public void logFatal(String tag, Object... objects) {
        DebugLog.fatal(tag, objects);
    }

}
