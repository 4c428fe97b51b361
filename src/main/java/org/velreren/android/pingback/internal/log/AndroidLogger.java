/*
 * Writes pingback log messages to Android's Log and keeps a process-wide debug flag that only
 * setDebug and isDebug touch. Each call's varargs are joined into one string. Each method maps to
 * a fixed Log level: logDebug to Log.v, logInfo to Log.d, logVerbose to Log.i, logWarning and
 * logError to Log.w, and logException and logFatal to Log.e. The facade in the same package calls
 * them so that its verbose, debug and info land on Log.v, Log.d and Log.i.
 */
package org.velreren.android.pingback.internal.log;

import android.util.Log;

final class AndroidLogger implements org.velreren.android.pingback.logger.PingbackLogger {
    private static boolean enabled = false;
    /**
     * One reusable builder per thread, so concurrent join calls never share a buffer.
     */
    private static ThreadLocal<StringBuilder> builders
            = new ThreadLocal<StringBuilder>() {
        protected StringBuilder createBuilder() {
            return new StringBuilder();
        }

        @Override
        protected final StringBuilder initialValue() {
            return createBuilder();
        }
    };

    private static void setEnabled(boolean debug) {
        enabled = debug;
    }

    /**
     * Zero arguments give an empty string, and one gives String.valueOf, so a lone null prints as
     * "null". With two or more, null elements are skipped and the rest are concatenated without
     * separators; for example, join("a", null, 3) gives "a3".
     */
    private static String join(Object... o) {
        String message;
        if (o.length == 0) {
            message = "";
        } else if (o.length == 1) {
            message = String.valueOf(o[0]);
        } else {
            StringBuilder builder = builders.get();
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                // Clears whatever the previous join on this thread left in the reused builder.
                builder.setLength(0);
            }
            for (Object anO : o) {
                if (anO == null) {
                    continue;
                }

                try {
                    builder.append(String.valueOf(anO));
                } catch (Exception e) {
                    PingbackLogger.error("PingbackAndroidLogger", e);
                }
            }
            message = builder.toString();
        }
        return message;
    }

    @Override
    public void setDebug(boolean debug) {
        setEnabled(debug);
    }

    @Override
    public boolean isDebug() {
        return enabled;
    }

    @Override
    public void logDebug(String tag, Object... o) {
        Log.v(tag, join(o));
    }

    @Override
    public void logInfo(String tag, Object... o) {
        Log.d(tag, join(o));
    }

    @Override
    public void logVerbose(String tag, Object... o) {
        Log.i(tag, join(o));
    }

    @Override
    public void logWarning(String tag, Object... o) {
        Log.w(tag, join(o));
    }

    @Override
    public void logError(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    @Override
    public void logException(String tag, Throwable tr) {
        Log.e(tag, "Error: ", tr);
    }

    @Override
    public void logFatal(String tag, Object... o) {
        Log.e(tag, join(o));
    }
}
