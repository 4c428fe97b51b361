/*
 * Styles the activity's status bar. applyStatusBarStyle first sets a base white or black bar with
 * the matching icon flag on API 23+. It then applies at most one vendor-specific icon method,
 * chosen by the RomUtil checks in the order they are tested, and swallows any exception. The
 * remaining public methods set bar color, full-screen mode or transparency directly. Several of
 * them write window flags or the whole system UI visibility value, so a later call can overwrite
 * what an earlier one set.
 */
package com.iqiyi.vr.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public StatusBarUtils() {
    }

    public static void applyStatusBarStyle(Activity activity, boolean lightStyle, boolean transparent) {
        // A null activity makes this a no-op.
        if (activity != null) {
            try {
                applyBaseStatusBar(activity, lightStyle, transparent);
                // Only the first matching ROM check applies. The last branch runs only when
                // lightStyle is true, so otherwise only the base style is applied.
                if(RomUtil.isMiui()) {
                    setMiuiStatusBarDarkMode(activity, lightStyle);
                } else if(RomUtil.isLightStatusBarRom()) {
                    setLightStatusBarIcons(activity, lightStyle);
                } else if(RomUtil.isFlyme()) {
                    setMeizuStatusBarDark(activity, lightStyle);
                } else if(RomUtil.isVivo() && lightStyle) {
                    setVivoStatusBarColor(activity);
                }
            } catch (Exception e) {
                // Errors from the base step or the light-icon helper land here. The vendor
                // reflection helpers catch their own failures.
                e.printStackTrace();
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        // This only acts on API 23+. colorId is a color resource id resolved through the
        // activity's resources, not a color value.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = activity.getWindow();
            // setStatusBarColor needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorId));
            // This replaces all other visibility flags rather than adding to them.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    public static void exitFullScreen(Activity activity) {
        // Clearing FLAG_FULLSCREEN lets the status bar show again; enterFullScreen adds the same
        // flag back.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setVivoStatusBarColor(Activity activity) {
        // On API 21+ this paints the bar with a fixed color resource and leaves the icon flags
        // untouched.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.vivoPrimaryDark));
        }

    }

    public static void setLightStatusBarIcons(Activity activity, boolean lightStyle) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // The method starts from the current visibility flags, so all other bits are kept and only
        // one bit is toggled.
        int flag = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23+, a true lightStyle sets the light-status-bar flag, which draws dark icons
            // for a light bar.
            if (lightStyle) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Clears only the light-status-bar bit.
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            // Between API 19 and 22 the sense is reversed: bit 16 is set when lightStyle is false
            // and cleared when it is true. -17 equals ~16 in two's complement, so it clears only
            // that bit.
            if (!lightStyle) {
                flag |= 16;
            } else {
                flag &= -17;
            }
        }

        // Below API 19 the flags are written back unchanged.
        decorView.setSystemUiVisibility(flag);
    }

    public static void applyBaseStatusBar(Activity activity, boolean lightStyle, boolean transparent) {
        // The whole method runs only on API 23+; on older versions it does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Light style gives a white bar with dark icons. Otherwise the bar is black, and
            // SYSTEM_UI_FLAG_VISIBLE clears every other visibility bit.
            if(lightStyle) {
                window.setStatusBarColor(activity.getResources().getColor(android.R.color.white));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.setStatusBarColor(activity.getResources().getColor(android.R.color.black));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            if (transparent) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // The transparent color resource is loaded as a drawable to clear the window
                    // background.
                    window.setBackgroundDrawable(activity.getDrawable(R.color.transparent));
                    // This replaces the light-status-bar bit set above, so transparent mode loses
                    // dark icons.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    // Color 0 is fully transparent ARGB, so content laid out under the bar shows
                    // through.
                    window.setStatusBarColor(0);
                } else if (Build.VERSION.SDK_INT >= 21) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(0);
                    window.setNavigationBarColor(0);
                }
            }
        }

    }

    /**
     * Returns true only when both vendor fields are found and written back. Any reflection failure
     * is logged and yields false.
     */
    public static boolean setMeizuStatusBarDark(Activity activity, boolean dark) {
        boolean result = false;
        // A null window returns false without trying anything.
        if (activity.getWindow() != null) {
            try {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit comes from a static field, so no instance is passed.
                int bit = darkFlag.getInt((Object)null);
                int value = meizuFlags.getInt(attributes);
                if(dark) {
                    value |= bit;
                } else {
                    // Clears only the dark-icon bit and leaves the other vendor flags as they
                    // were.
                    value &= ~bit;
                }

                meizuFlags.setInt(attributes, value);
                // setAttributes must be called for the changed params to reach the window.
                activity.getWindow().setAttributes(attributes);
                result = true;
            } catch (Exception e) {
                Logger.error("MeiZu", "setStatusBarDarkIcon: failed");
            }
        }

        return result;
    }

    /**
     * Calls the window's setExtraFlags(value, mask) by reflection. Passing the dark-mode flag as
     * the mask, with the flag or 0 as the value, sets or clears just that bit.
     */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class clazz = activity.getWindow().getClass();
        Class layoutParams = null;

        try {
            layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // getInt on a static field ignores its argument.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            extraFlagField.invoke(activity.getWindow(), new Object[]{Integer.valueOf(darkmode?darkModeFlag:0), Integer.valueOf(darkModeFlag)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passing false does nothing on any API level; it never restores an opaque bar.
     */
    public static void setTransparentStatusBar(Activity activity, boolean transparent) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 23) {
            if (transparent) {
                window.setBackgroundDrawable(activity.getDrawable(R.color.transparent));
                // This replaces all visibility flags, so any light-status-bar bit is dropped.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(0);
            }
        } else if (Build.VERSION.SDK_INT >= 21 && transparent) {
            // On API 21 and 22 the navigation bar is made transparent as well.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        }

    }
}
