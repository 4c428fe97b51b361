package org.velreren.net;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logging of the network library; lines go to logcat under TAG while DEBUG is on.
 */
public class ApiLogger {
    public static final String TAG = "HttpManager";
    public static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void log(String format, Object... args) {
        if (DEBUG) {
            // String.format runs only when args are given, so a plain message may hold a bare %.
            Log.v(TAG, args == null || args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void debug(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Warnings and errors are logged whatever DEBUG says.
     */
    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Markers of one request with the thread that added them.
     */
    public static class EventLog {
        /**
         * Copied from DEBUG once, when EventLog is first loaded; later setDebug calls leave it
         * unchanged.
         */
        public static boolean ENABLED = DEBUG;

        private final List<String> events = new ArrayList<String>();

        /**
         * Stored only; unlike add(String), it is not logged.
         */
        public synchronized void add(String name, long threadId) {
            events.add("[" + threadId + "] " + name);
        }

        public synchronized void add(String line) {
            events.add(line);
            log("%s", line);
        }
    }
}
