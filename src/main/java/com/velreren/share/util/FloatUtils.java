/*
 * Compares floats within an absolute tolerance of 1e-5, treating two NaNs as equal.
 */
package com.velreren.share.util;

public final class FloatUtils {
    public static boolean floatsEqual(float x, float y) {
        if (Float.isNaN(x) || Float.isNaN(y)) {
            return Float.isNaN(x) && Float.isNaN(y);
        }
        return Math.abs(y - x) < 1.0E-5f;
    }
}
