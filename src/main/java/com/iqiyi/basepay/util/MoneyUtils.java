/*
 * Lenient parsers that turn strings into numbers or colors. They return the supplied default on
 * empty, "null" or malformed input, and swallow the exception without logging. The alias methods
 * at the end route to parseInt.
 */
package com.iqiyi.basepay.util;

import android.graphics.Color;

public class MoneyUtils {

    public static long parseLong(String longStr, long defaultValue) {
        if (!StringUtils.isEmptyOrNull(longStr)) {
            try {
                // For example, "42" gives 42, while "4.2" or "abc" throw NumberFormatException and
                // leave defaultValue unchanged.
                defaultValue = Long.parseLong(longStr);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }


    public static int parseInt(String intStr, int defaultValue) {
        if (!StringUtils.isEmptyOrNull(intStr)) {
            try {
                // Values outside the int range, such as "3000000000", fail and return the default.
                defaultValue = Integer.parseInt(intStr);
            } catch (Exception e) {
            }
        }

        return defaultValue;
    }

    public static double parseDouble(String doubleStr, double defaultValue) {
        if (!StringUtils.isEmptyOrNull(doubleStr)) {
            try {
                defaultValue = Double.parseDouble(doubleStr);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static int parseColor(String colorStr) {
        int defaultColor = Color.WHITE;

        // Only #-prefixed strings are tried, so a color name such as "red" still yields white. A
        // malformed hex string like "#12" also yields white.
        if (!StringUtils.isEmptyOrNull(colorStr) && colorStr.startsWith("#")) {
            try {
                defaultColor = Color.parseColor(colorStr);
            } catch (Exception e) {
            }
        }

        return defaultColor;
    }


    public static double parseAmount(Long amount, double defaultValue) {
        // No scaling is applied: 1999L becomes 1999.0.
        return amount == null ? defaultValue : amount.doubleValue();
    }

    public static int parseIntOrDefault(String intStr, int defaultValue) {
        return parseInt(intStr, defaultValue);
    }

    public static int toInt(String intStr, int defaultValue) {
        return parseInt(intStr, defaultValue);
    }
}
