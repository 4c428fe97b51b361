/*
 * isValidStr rejects only null and empty strings; isSameday compares the calendar year and day of
 * year of two millisecond times in the default time zone.
 */
package com.norvabex.ads.internal.common;

import java.util.Calendar;

public class CupidUtils {
    public static boolean isValidStr(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isSameday(long time1, long time2) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTimeInMillis(time1);
        b.setTimeInMillis(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
