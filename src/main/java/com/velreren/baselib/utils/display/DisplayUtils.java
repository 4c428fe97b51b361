/*
 * Queries screen geometry and window state: real and usable screen height, status and navigation
 * bar heights, and whether the window is fullscreen, has translucent bars or has content that fits
 * system windows. Each method reads fresh values from the WindowManager, resources or the
 * activity's window. Older API levels take a reflection or hardware-key fallback.
 */
package com.velreren.baselib.utils.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velreren.baselib.utils.ExceptionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 关于 Screen 的类
 *
 */
public class DisplayUtils {

    private static int cachedWidth = 0;
    private static int cachedHeight = 0;
    private static int cachedRealWidth = 0;
    private static int cachedRealHeight = 0;
    private static int cachedStatusBarHeight = 0;
    private static int cachedNavigationBarHeight = 0;
    private static int cachedWidthDp = 0;
    private static int cachedHeightDp = 0;
    private static int cachedDensityDpi = 0;
    private static float cachedDensity = 0f;

    /**
     * 获取设备真实高度
     */
    public static int getRealScreenHeight(Context context) {
        int screenHeight = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        // getRealMetrics includes system decoration such as the navigation bar. Before API 17 it
        // is tried by reflection, and if that throws, getMetrics supplies only the app-usable
        // height.
        if (Build.VERSION.SDK_INT >= 17) {// 4.2.2
            display.getRealMetrics(dm);
            screenHeight = dm.heightPixels;
        } else {
            try {
                Method mGetRawH = Class.forName("android.view.Display").getDeclaredMethod("getRealMetrics", DisplayMetrics.class);
                mGetRawH.invoke(display, dm);
                screenHeight = dm.heightPixels;
            } catch (Exception e) {
                display.getMetrics(dm);
                screenHeight = dm.heightPixels;
            }
        }
        return screenHeight;
    }

    /**
     * 获得底部虚拟按键的高度
     */
    public static int getNavigationBarHeight(Context context) {
        // The bar height is the physical height minus the app-visible height; for example, 1920
        // real and 1794 usable give 126 px. It is 0 when the two heights match.
        int screenRealHeight = DisplayUtils.getRealScreenHeight(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return screenRealHeight - dm.heightPixels;
    }

    /**
     * 获得状态栏的高度
     */
    @Deprecated
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // Reads the framework's internal dimen id for status_bar_height by reflection and
            // resolves it to pixels; any failure is logged and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer
                .parseInt(field.get(o).toString());
            statusHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return statusHeight;
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeightResource(Activity activity) {
        int navigationBarHeight = 0;
        // The system navigation_bar_height dimen is looked up only when a bar is detected;
        // otherwise 0 is returned.
        if (hasNavigationBar(activity)) {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * 判断是否有底部导航栏
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                Point realSize = new Point();
                display.getSize(size);
                display.getRealSize(realSize);
                // Any difference between the real height and the usable height counts as a bar.
                hasNavigationBar = realSize.y != size.y;
            } else {
                // Before API 17 the bar is inferred from hardware keys: with neither a permanent
                // menu key nor a back key, on-screen buttons are assumed.
                boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
                boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                hasNavigationBar = !menu && !back;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return hasNavigationBar;
    }

    /**
     * 判断是否是全屏
     */
    public static boolean isFullscreen(Activity activity) {
        Window window = activity.getWindow();
        // This is a bitwise test on the window's layout flags; a null window counts as not
        // fullscreen.
        return window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * 判断是否是透明状态栏,从4.4开始才有
     */
    public static boolean isTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // Below API 19 the result is always false, whatever flags are set.
        return Build.VERSION.SDK_INT >= 19 && window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * 判断是否是透明导航栏,从4.4开始才有
     */
    public static boolean isTranslucentNavigation(Activity activity) {
        Window window = activity.getWindow();
        return Build.VERSION.SDK_INT >= 19 && window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    /**
     * 判断window是否预留空间
     */
    public static boolean hasFitsSystemWindows(Activity activity) {
        boolean hasFits = false;
        if (Build.VERSION.SDK_INT >= 16) {
            // The first child of the android.R.id.content frame is the root of the activity's own
            // layout. getFitsSystemWindows needs API 16, so older devices return false.
            View headerView = activity.findViewById(android.R.id.content);
            if (headerView instanceof ViewGroup) {
                View contentView = ((ViewGroup) headerView).getChildAt(0);
                hasFits = contentView != null && contentView.getFitsSystemWindows();
            }
        }
        return hasFits;
    }
}
