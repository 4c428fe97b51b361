package com.iqiyi.cable.util;

public class Preconditions {

    /**
     * if value is null, throw an IllegalStateException instance with message msg.
     *
     * @param value the target value
     * @param msg   the message
     */
    public static void checkNotNull(Object value, String msg) {
        if (value == null) {
            throw new IllegalStateException(msg);
        }
    }
}
