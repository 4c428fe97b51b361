package com.iqiyi.cable.util;

import android.util.Log;

import com.iqiyi.cable.CableHost;
import com.iqiyi.cable.core.Cable;
import com.iqiyi.cable.core.CableLogger;

public class CableLog {

    private static volatile CableLogger logger = null;

    /**
     * Double-checked lazy init on a volatile field; the first call needs Cable to be initialized,
     * otherwise it throws.
     */
    private static CableLogger getLogger() {

        if (logger == null) {
            synchronized (CableLog.class) {
                if (logger == null) {
                    logger = Cable.getInstance().getLogger();
                }
            }
        }

        return logger;
    }

    private CableLog() {

    }

    /**
     * send a debug level log.
     *
     * @param tag the log tag.
     * @param fmt format of the message.
     * @param any arguments.
     */
    public static void debug(String tag, String fmt, Object... any) {

        if (CableHost.isCableReady()) {
            tag = tagFor(tag);
            // String.format runs on every call, so a stray '%' in fmt throws.
            getLogger().debug(tag, String.format(fmt, any));
        }
    }

    /**
     * send a warning level log.
     *
     * @param tag the log tag.
     * @param fmt format of the message.
     * @param any arguments.
     */
    public static void warn(String tag, String fmt, Object... any) {
        tag = tagFor(tag);
        getLogger().warn(tag, String.format(fmt, any));
    }

    /**
     * send a error level log.
     *
     * @param tag the log tag.
     * @param fmt format of the message.
     * @param any arguments.
     */
    public static void error(String tag, String fmt, Object... any) {
        tag = tagFor(tag);
        getLogger().error(tag, String.format(fmt, any));
    }

    private static String tagFor(String tag) {
        // Every tag gets the prefix "Cable_", for example "CableParcel" becomes
        // "Cable_CableParcel".
        return "Cable_" + tag;
    }


    /**
     * the default cable logger implementaion for android.
     */
    public static class AndroidLogger implements CableLogger {

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }
    }
}
