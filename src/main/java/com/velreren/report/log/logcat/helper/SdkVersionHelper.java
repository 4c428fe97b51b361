/*
 * Reads Build.VERSION.SDK_INT by reflection, falling back to the CUPCAKE code when the field is
 * missing or cannot be read.
 */
package com.velreren.report.log.logcat.helper;

import android.os.Build;

import java.lang.reflect.Field;

public class SdkVersionHelper {
    private static Field sdkIntField = null;
    private static boolean fieldLoaded = false;

    public static int getSdkInt() {
        int result = Build.VERSION_CODES.CUPCAKE;
        try {
            Field field = loadSdkIntField();
            if (field != null) {
                result = field.getInt(null);
            }
        } catch (IllegalAccessException ignored) {
            //NOP: result keeps its default
        }
        return result;
    }

    private static Field loadSdkIntField() {
        if (!fieldLoaded) {
            try {
                sdkIntField = Build.VERSION.class.getField("SDK_INT");
            } catch (NoSuchFieldException ignored) {
                //NOP: sdkIntField stays null
            }
            // Set even when the lookup failed, so the reflective lookup is attempted once and a
            // missing field stays null.
            fieldLoaded = true;
        }
        return sdkIntField;
    }
}
