/*
 * Static logging facade with three kinds of sink. dispatch sends text to the system log through
 * LogRouter when debugEnabled is set; LogRecorder receives records when its own switch allows; and
 * in-memory LogBuffers hold recent lines, with play and history buffers chosen by tag substring.
 * Which sinks a method writes varies from method to method. Varargs overloads join their arguments
 * into one string first. dispatch is the single path to LogRouter: it appends a stack trace when
 * given a throwable and, for a positive flag, installs a one-call level logger before routing by
 * level.
 */
package org.velreren.android.corejar.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import com.velreren.baselib.utils.ExceptionUtils;
import org.velreren.basecore.utils.StringBuilderCache;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.PluginLog;

public class AppLog {
    /**
     * Gates dispatch; most public methods check it first, and dispatch checks it again.
     */
    private static boolean debugEnabled = true;

    private static boolean fileEnabled = true;

    private static ObjectCache objectCache = new ObjectCache();

    public static final LogBuffer defaultBuffer = new LogBuffer();
    /**
     * Holds at most 64 entries instead of the default 200.
     */
    public static final LogBuffer shortBuffer = new LogBuffer(64);
    /**
     * Each thread gets its own StringBuilderCache, built on its first get with size 128, so
     * joinArgs can reuse a builder without locking.
     */
    private static final ThreadLocal<StringBuilderCache> builders = new ThreadLocal<StringBuilderCache>() {
        protected StringBuilderCache initialValue() {
            return createBuilder();
        }

        protected StringBuilderCache createBuilder() {
            return new StringBuilderCache(128, "concateString");
        }
    };
    /**
     * Written only by the *Recorded methods, for tags containing "PLAY_SDK".
     */
    public static final LogBuffer playBuffer = new LogBuffer();
    /**
     * Written only by the *Recorded methods, for tags containing "VIEW_HISTORY".
     */
    public static final LogBuffer historyBuffer = new LogBuffer();

    public static final Map<String, Long> timings = new LinkedHashMap<>();


    public static void setDebugEnabled(boolean value) {
        // Also sets the plugin library's debug flag, keeping both in step.
        debugEnabled = value;
        PluginLog.setDebug(value);
    }


    public static boolean isEnabled() {
        return debugEnabled;
    }

    public static void debug(String tag, Object... logs) {
        // A null or empty tag or a null array drops the call entirely; this overload never writes
        // a buffer.
        if (!StringUtils.isEmpty(tag) && logs != null) {
            if (LogRecorder.getInstance().isEnabled()) {
                LogRecorder.getInstance().record(tag, "D", logs);
            }
            if (isEnabled()) {
                dispatch(Log.INFO, tag, joinArgs(logs), null, 0);
            }
        }
    }

    public static void info(String tag, Object... logs) {
        if (!StringUtils.isEmpty(tag) && logs != null) {
            if (LogRecorder.getInstance().isEnabled()) {
                LogRecorder.getInstance().record(tag, "i", logs);
            }
            if (isEnabled()) {
                dispatch(Log.INFO, tag, joinArgs(logs), null, 0);
            }
        }
    }

    public static void verbose(String tag, Object... logs) {
        if (!StringUtils.isEmpty(tag) && logs != null) {
            if (LogRecorder.getInstance().isEnabled()) {
                LogRecorder.getInstance().record(tag, "v", logs);
            }
            if (isEnabled()) {
                dispatch(Log.VERBOSE, tag, joinArgs(logs), null, 0);
            }
        }
    }

    /**
     * 同时记录到内存缓冲区
     */
    public static void debugRecorded(String tag, Object... logs) {
        // The arguments are joined once and reused for every sink. A tag such as
        // "PLAY_SDK_VIEW_HISTORY" lands in the play, history and default buffers.
        if (!StringUtils.isEmpty(tag) && logs != null) {
            String line = joinArgs(logs);
            if (tag.contains("PLAY_SDK")) {
                playBuffer.append(tag, "D", line);
            }

            if (tag.contains("VIEW_HISTORY")) {
                historyBuffer.append(tag, "D", line);
            }
            defaultBuffer.append(tag, "D", line);

            if (isEnabled()) {
                dispatch(Log.DEBUG, tag, line, null, 0);
            }

            if (LogRecorder.getInstance().isEnabled()) {
                LogRecorder.getInstance().record(tag, "D", line);
            }
        }
    }

    public static void warnRecorded(String tag, Object... logs) {
        // Buffers and the recorder are written even when debug output is off; only dispatch
        // depends on isEnabled.
        if (!StringUtils.isEmpty(tag) && logs != null) {
            String line = joinArgs(logs);

            if (tag.contains("PLAY_SDK")) {
                playBuffer.append(tag, "W", line);
            }

            if (tag.contains("VIEW_HISTORY")) {
                historyBuffer.append(tag, "W", line);
            }

            if (LogRecorder.getInstance().isEnabled()) {
                LogRecorder.getInstance().record(tag, "W", line);
            }

            defaultBuffer.append(tag, "W", line);
            if (isEnabled()) {
                dispatch(Log.WARN, tag, line, null, 0);
            }
        }
    }

    public static void errorRecorded(String tag, Object... logs) {
        if (!StringUtils.isEmpty(tag) && logs != null) {
            String line = joinArgs(logs);

            if (tag.contains("PLAY_SDK")) {
                playBuffer.append(tag, "E", line);
            }

            if (tag.contains("VIEW_HISTORY")) {
                historyBuffer.append(tag, "E", line);
            }

            if (LogRecorder.getInstance().isEnabled()) {
                LogRecorder.getInstance().record(tag, "E", line);
            }

            defaultBuffer.append(tag, "E", line);
            if (isEnabled()) {
                dispatch(Log.ERROR, tag, line, null, 0);
            }
        }
    }

    /**
     * Zero arguments give "", and one gives String.valueOf, so a lone null yields "null". With two
     * or more, nulls are skipped and the rest concatenated with no separator: ("a", null, 3) gives
     * "a3". If an element's toString throws, that element is left out and the exception is logged.
     */
    private static String joinArgs(Object... logs) {
        String result = "";
        if (logs.length == 0) {
            return result;
        }
        if (logs.length == 1) {
            return String.valueOf(logs[0]);
        }

        StringBuilderCache builder = builders.get();
        StringBuilder buf = builder.obtain();
        int len = logs.length;
        for (int i = 0; i < len; i++) {
            Object log = logs[i];

            if (log != null) {
                try {
                    buf.append(String.valueOf(log));
                } catch (Exception ex) {
                    ExceptionUtils.logException(ex);
                }
            }
        }

        result = buf.toString();
        return result;
    }

    public static void infoValue(String tag, Object value) {
        // Sends to the system log only; nothing is recorded or buffered.
        if (!StringUtils.isEmpty(tag) && value != null && isEnabled()) {
            String msg = StringUtils.stringify(value);
            dispatch(Log.INFO, tag, msg, null, 0);
        }
    }

    public static void errorWithCause(String tag, String msg, Throwable ex) {
        // Each sink gets the same tagged prefix. With a throwable, dispatch appends the full stack
        // trace, while the recorder and buffer get only ex.toString() on a new line. Those two are
        // written whether or not debug is enabled.
        if (!StringUtils.isEmpty(tag) && msg != null) {
            if (isEnabled()) {
                if (ex == null) {
                    dispatch(Log.ERROR, tag, "[qiyi_LOG_ERROR " + tag + "] " + msg, null, 0);
                } else {
                    dispatch(Log.ERROR, tag, "[qiyi_LOG_ERROR " + tag + "] " + msg, ex, 0);
                }
            }

            if (ex == null) {
                if (LogRecorder.getInstance().isEnabled()) {
                    LogRecorder.getInstance().record(tag, "E", "[qiyi_LOG_ERROR " + tag + "] " + msg);
                }
                defaultBuffer.append(tag,
                        "E", "[qiyi_LOG_ERROR " + tag + "] " + msg);
            } else {
                if (LogRecorder.getInstance().isEnabled()) {
                    LogRecorder.getInstance().record(tag, "E", "[qiyi_LOG_ERROR " + tag + "] " + msg
                            + '\n' + ex.toString());
                }
                defaultBuffer.append(tag,
                        "E", "[qiyi_LOG_ERROR " + tag + "] " + msg
                                + '\n' + ex.toString());
            }
        }
    }

    /**
     * A call with exactly one String message binds to this overload rather than the varargs one;
     * it is neither recorded nor buffered.
     */
    public static void verbose(String tag, String msg) {
        if (isEnabled()) {
            dispatch(Log.VERBOSE, tag, msg, null, 0);
        }
    }

    @Deprecated
    public static void verboseWithFlag(String tag, String msg, int flag) {
        if (isEnabled()) {
            dispatch(Log.VERBOSE, tag, msg, null, flag);
        }
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            dispatch(Log.DEBUG, tag, msg, null, 0);
        }

        // The recorder and default buffer are written even when debug output is off.
        LogRecorder.getInstance().record(tag, "D", msg);
        defaultBuffer.append(tag, "D", msg);
    }

    @Deprecated
    public static void debugWithFlag(String tag, String msg, int flag) {
        if (isEnabled()) {
            dispatch(Log.DEBUG, tag, msg, null, flag);
        }

        LogRecorder.getInstance().record(tag, "D", msg);
        defaultBuffer.append(tag, "D", msg);
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            dispatch(Log.INFO, tag, msg, null, 0);
        }
    }

    public static void warn(String tag, String msg) {
        if (isEnabled()) {
            dispatch(Log.WARN, tag, msg, null, 0);
        }

        // The recorder is written only when enabled, but the default buffer always gets the line.
        if (LogRecorder.getInstance().isEnabled()) {
            LogRecorder.getInstance().record(tag, "W", msg);
        }

        defaultBuffer.append(tag, "W", msg);
    }

    public static void warnThrowable(String tag, Throwable ex) {
        // ex must be non-null while logging is enabled. A throwable without a message is logged as
        // "Exception Trace", and nothing is recorded or buffered.
        if (isEnabled()) {
            String msg = ex.getMessage() != null ? ex.getMessage() : "Exception Trace";
            dispatch(Log.WARN, tag, msg, ex, 0);
        }
    }

    public static void error(String tag, String msg) {
        if (isEnabled()) {
            dispatch(Log.ERROR, tag, msg, null, 0);
        }

        if (LogRecorder.getInstance().isEnabled()) {
            LogRecorder.getInstance().record(tag, "E", msg);
        }

        defaultBuffer.append(tag, "E", msg);
    }

    public static void errorThrowable(String tag, Throwable ex) {
        if (isEnabled()) {
            String msg = ex.getMessage() != null ? ex.getMessage() : "Exception Trace";
            dispatch(Log.ERROR, tag, msg, ex, 0);
        }
    }

    /**
     * Captures printStackTrace output as a string, returning "" for null. The finally block closes
     * the writer even if printing throws.
     */
    private static String stackTraceOf(Throwable exception) {
        String strace = "";
        if (exception == null) {
            return strace;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        try {
            exception.printStackTrace(pw);
            pw.flush();
            strace = sw.toString();
            return strace;
        } finally {
            pw.close();
        }
    }

    private static void dispatch(int method, String tag, String msg, Throwable exception, int flag) {
        // This final guard lets every public method reach dispatch without duplicating these
        // checks.
        if (!isEnabled() || TextUtils.isEmpty(tag) || msg == null) {
            return;
        }

        // flag > 0 时为本次输出单独设置级别
        if (flag > 0) {
            // Any positive flag sets WARN, whatever its value. The setting is thread-local and
            // consumed by the next LogRouter call below, so it does not carry over to later lines.
            LogRouter.setLevel(Log.WARN);
        }

        String line = null;
        // With a throwable, the output is the message, a newline, then the full stack trace.
        if (exception != null) {
            line = stackTraceOf(exception);
            StringBuilder builder = new StringBuilder(msg);
            builder.append('\n').append(line);
            line = builder.toString();
        } else {
            line = msg;
        }

        switch (method) {
            case Log.INFO: {
                LogRouter.info(tag, line);
                break;
            }
            case Log.WARN: {
                LogRouter.warn(tag, line);
                break;
            }
            case Log.ERROR: {
                LogRouter.error(tag, line);
                break;
            }
            case Log.VERBOSE: {
                LogRouter.verbose(tag, line);
                break;
            }
            // Levels not matched above fall through to debug.
            case Log.DEBUG:
            default: {
                LogRouter.debug(tag, line);
                break;
            }
        }
    }
}
