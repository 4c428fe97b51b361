/*
 * True for null, the empty string, or the text null in any letter case.
 */
package org.velreren.android.pingback.internal.util;

public class StringUtils {
    public static boolean isNullOrEmpty(String src) {
        return src == null || "".equals(src) || "null".equals(src)
                || (src.length() == 4 && "null".equalsIgnoreCase(src));
    }
}
