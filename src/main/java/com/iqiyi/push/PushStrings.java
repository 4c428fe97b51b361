/*
 * Null-tolerant helpers: null and "" both count as empty, orEmpty turns null into "", and
 * valueOrDefault converts any non-null object with String.valueOf.
 */
package com.iqiyi.push;

public class PushStrings {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String valueOrDefault(Object value, String defValue) {
        return value == null ? defValue : String.valueOf(value);
    }
}
