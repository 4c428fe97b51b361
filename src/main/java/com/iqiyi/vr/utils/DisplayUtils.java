/*
 * Static pixel helpers. All seven dp converters delegate to DensityUtils.dip2px, screen size comes
 * from the given context's DisplayMetrics, and system bar heights come from the framework's
 * dimension resources. metrics is shared static state that init overwrites, and the screen getters
 * call init first so they read the context passed to them.
 */
package com.iqiyi.vr.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.velreren.baselib.utils.display.DensityUtils;

public class DisplayUtils {
    /**
     * Null until init runs; each screen-size call replaces it.
     */
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        init(context);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        init(context);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimension(context, "navigation_bar_height");
    }

    // a hidden height above this means the soft keyboard is open
    public static int getKeyboardThreshold(Context context) {
        // A quarter of the screen height; for example, 1920 px gives 480 px.
        return getScreenHeight(context) / 4;
    }

    /**
     * Looks the name up in the "android" package; an identifier of 0 means the resource does not
     * exist, and then 0 is returned instead of throwing.
     */
    private static int getDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
