/*
 * Static logging facade for the pay module that forwards each call to Logger and picks the log
 * threshold from the build's debug flag. The Throwable overloads go to Logger.error, and
 * logException reaches it through logError with an empty message.
 */
package com.iqiyi.basepay.log;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.image.Logger;

public class PayLog {
    
    /**
     * None of the other methods here call this, so callers must run it for the threshold to follow
     * the debug flag.
     */
    public static void setDebugLevel() {
        // debug builds log from level 2, others from level 5
        if (BaseInfoUtils.isDebug()) {
            Logger.setLevel(2);
        } else {
            Logger.setLevel(5);   
        }
    }

    public static boolean isDebug() {
        return BaseInfoUtils.isDebug();
    }
    
    public static void info(String format, Object... args) {
        Logger.info(format, args);
    }
    
    public static void warn(String format, Object... args) {
        Logger.warn(format, args);
    }
    
    public static void debug(String format, Object... args) {
        Logger.debug(format, args);
    }
    
    public static void error(String format, Object... args) {
        Logger.error(format, args);
    }
    
    public static void logError(String msg, Throwable t) {
        Logger.error(msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        // Joins tag and message with one space, so a null tag becomes the text "null".
        Logger.error(tag + " " + msg, t);
    }
    
    public static void logException(Throwable t) {
        logError("", t);
    }
}
