/*
 * Android log helper that writes error messages under one tag. Each message is prefixed with the
 * current thread id and the simple class and method name of the caller found on the stack.
 */
package com.iqiyi.basepay.net;

import android.util.Log;

import java.util.Locale;

public class HttpLog {

    public static String TAG = "PayHttpLog";

    /**
     * Read once when the class loads; error() does not check it before logging.
     */
    public static boolean ENABLED = Log.isLoggable(TAG, Log.VERBOSE);

    public static void error(String format, Object... args) {
        Log.e(TAG, buildMessage(format, args));
    }

    private static String buildMessage(String format, Object... args) {
        try {
            // Args are formatted with Locale.US. With no args the format string is used as is, so
            // stray % signs are not interpreted.
            String msg = (args == null || args.length == 0) ? format
                    : String.format(Locale.US, format, args);
            StackTraceElement[] trace = new Throwable().fillInStackTrace()
                    .getStackTrace();

            String caller = "<unknown>";
            // Index 2 skips buildMessage and error themselves. Package and outer-class prefixes
            // are stripped, so com.a.Foo$Bar gives Bar.
            for (int i = 2; i < trace.length; i++) {
                if (trace[i].getClass().equals(HttpLog.class))
                    continue;
                String callingClass = trace[i].getClassName();
                callingClass = callingClass.substring(
                        callingClass.lastIndexOf('.') + 1);
                callingClass = callingClass.substring(callingClass
                        .lastIndexOf('$') + 1);

                caller = callingClass + "." + trace[i].getMethodName();
                break;
            }
            // The result looks like "[12] Bar.run: message".
            return String.format(Locale.US, "[%d] %s: %s",
                    Thread.currentThread().getId(), caller, msg);
        } catch (Exception e) {
            return String.format("build Message error with %s", e.getMessage());
        }
    }
}
