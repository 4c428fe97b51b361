/*
 * Compares floats with an absolute tolerance of 0.00001, treating two NaNs as equal and a NaN
 * paired with any number as unequal.
 */
package com.velreren.baselib.utils.math;

public final class FloatUtils {

    /**
     * 判断两个浮点值是否相等
     */
    public static boolean approximatelyEquals(float a, float b) {
        if (!Float.isNaN(a) && !Float.isNaN(b)) {
            return (Math.abs(b - a) < 0.00001f);
        }
        return Float.isNaN(a) && Float.isNaN(b);
    }
}
