/*
 * Text helpers: an emptiness check, trimming with null read as "", a printable form of any value,
 * and an MD5 hex digest.
 */
package org.velreren.basecore.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Arrays;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Text with surrounding whitespace removed; null reads as "".
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static String stringify(Object value) {
        // Object arrays, nested ones included, print their contents. Other arrays, such as int[],
        // fall through to String.valueOf and print as type and hash.
        if (value instanceof Object[]) {
            return Arrays.deepToString((Object[]) value);
        }
        return String.valueOf(value);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, "" for null.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff", so
                // each byte gives two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
