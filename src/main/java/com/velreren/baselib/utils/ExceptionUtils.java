/*
 * Logs an exception's message under the tag "ExceptionUtils", and prints its stack trace only when
 * Log2 reports debug mode; null input and null messages are skipped without error.
 */
package com.velreren.baselib.utils;

import com.velreren.baselib.support.Log2;

public class ExceptionUtils {

    public static void logException(Exception e){
        if(e != null && e.getMessage() != null){
            Log2.log("ExceptionUtils", e.getMessage());
        }
        if (e != null && Log2.isDebug()) {
            e.printStackTrace();
        }
    }

    /**
     * Same two steps as the Exception overload, accepting any Throwable, including errors.
     */
    public static void logException(Throwable t){
        if(t != null && t.getMessage() != null){
            Log2.log("ExceptionUtils", t.getMessage());
        }
        if (t != null && Log2.isDebug()) {
            t.printStackTrace();
        }
    }
}
