/*
 * Replaces part of a string with '*' characters; every public method guards against empty input
 * and then delegates to maskRange.
 */
package com.iqiyi.pay.wallet.util;

import android.text.TextUtils;

/**
 * Des：用于将卡号，手机号，邮箱部分字符串用"*"覆盖
 */

public class MaskUtils {

    /**
     * 掩盖除了最后一位的所有数字
     */
    public static String maskAllButLast(String unprocessed) {
        if(TextUtils.isEmpty(unprocessed))return "";
        // Masks every character before the last: "abcd" becomes "***d", and a single character
        // stays unchanged.
        return maskRange(unprocessed, 0, unprocessed.length() - 1);
    }

    public static String maskMiddle(String phoneNumber) {
        // Strings of eight characters or fewer give an empty result; otherwise indexes 4 to 6 are
        // masked, so "ABCDEFGHIJK" becomes "ABCD***HIJK".
        if(TextUtils.isEmpty(phoneNumber) || phoneNumber.length() <= 8)return "";
        return maskRange(phoneNumber, 4, 7);
    }

    /**
     * 掩盖除了第一位和最后一位之外的所有字符
     */
    public static String maskAllButFirst(String unprocessedEmail) {
        if(TextUtils.isEmpty(unprocessedEmail))return "";
        // Keeps the first and last characters: "abcde" becomes "a***e".
        return maskRange(unprocessedEmail, 1, unprocessedEmail.length() - 1);
    }

    private static String maskRange(String unprocessed, int start, int end) {
        char[] unprocessedMobileArray = unprocessed.toCharArray();
        // The end index is exclusive.
        for (int i = start; i < end; i++) {
            unprocessedMobileArray[i] = '*';
        }
        return String.valueOf(unprocessedMobileArray);
    }

}
