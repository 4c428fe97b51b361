/*
 * Tests a string for null or zero length; unlike StringUtil.isEmptyOrNull, it treats the text
 * "null" as non-empty.
 */
package com.velreren.vr.device;

public class StringEmptyUtil {
    public static boolean isEmpty(String str){
        if (str == null || str.length() == 0){
            return true;
        }
        return false;
    }
}
