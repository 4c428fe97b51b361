/*
 * Converts dp to pixels using the display density of a given context. When no context is given, it
 * uses the static context or, if that is null, the system resources.
 */
package com.velreren.baselib.utils.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        if (null == context) {
            return dip2px(dpValue);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp 转 px
     */
    public static int dip2px(float dpValue) {
        float scale;
        if (appContext != null) {
            scale = appContext.getResources().getDisplayMetrics().density;
        } else {
            scale = Resources.getSystem().getDisplayMetrics().density;
        }
        return (int) (dpValue * scale + 0.5f);
    }

}
