package org.velreren.basecore.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * The screen density in dots per inch.
     */
    public static int getNumericInfo(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The screen size in pixels, "width*height".
     */
    public static String getInfoString(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: "1080*2340". Width and height follow the current orientation, so they swap on
        // rotation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
