/*
 * Collects device details for reporting: display size in pixels, display size in whole-inch
 * millimetres, and a ROM version string chosen by manufacturer. getRomVersion first reads a
 * vendor-specific system property by reflection on android.os.SystemProperties, then scans the
 * output of the getprop shell command, and finally falls back to Build.VERSION.INCREMENTAL. Every
 * method swallows exceptions and returns null, an empty string or a fallback instead of throwing.
 */
package com.baidu.xsolid.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

public final class DeviceInfo2 {

    /**
     * 获取屏幕尺寸，格式如：320x480
     */
    public static String getScreenSize(Context context) {
        // Stays null if the window service or display lookup throws, so callers must handle a null
        // result.
        String screenSize = null;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Puts the shorter side first so the string is the same in either orientation, e.g.
            // 1920 wide by 1080 high gives "1080x1920".
            if (width > height) {
                screenSize = height + "x" + width;
            } else {
                screenSize = width + "x" + height;
            }
        } catch (Throwable e) {
        }
        return screenSize;
    }

    /**
     * 获取设备物理尺寸，格式如：77 mm x 122 mm
     */
    public static String getScreenPhysicalSize(Context context) {
        String screenPhysicalSize = null;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            // whole inches converted to millimetres
            int physicalWidth = (int) ((int) (width / metrics.xdpi) * 25.4f);
            // The inner cast truncates inches before scaling: 1080 px at an xdpi of 440 is 2.45
            // in, truncated to 2, times 25.4 is 50.8, then cast to 50 mm.
            int physicalHeight = (int) ((int) (height / metrics.ydpi) * 25.4f);

            // Shorter side first, as in getScreenSize, so the output does not depend on
            // orientation.
            if (physicalWidth > physicalHeight) {
                screenPhysicalSize = Math.round(physicalHeight) + " mm x " + Math.round(physicalWidth) + " mm";
            } else {
                screenPhysicalSize = Math.round(physicalWidth) + " mm x " + Math.round(physicalHeight) + " mm";
            }
        } catch (Throwable e) {
        }
        return screenPhysicalSize;
    }

    private static String getManufacturer() {
        String manufacturer = "";
        try {
            // Build.MANUFACTURER exists from API level 4, so earlier levels keep the empty string.
            if (Build.VERSION.SDK_INT >= 4) {
                manufacturer = Build.MANUFACTURER.trim();
            }
        } catch (Throwable e) {
        }
        return manufacturer;
    }

    /**
     * Calls the static SystemProperties.get(String) by reflection and returns null when the class
     * or method cannot be reached or the call throws.
     */
    private static String getSystemProperty(String param) {
        String property = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", new Class[] { String.class });
            property = (String) method.invoke(null, new Object[] { param });
        } catch (Throwable e) {
        }
        return property;
    }

    /**
     * Runs getprop and collects, without duplicates, the value of every property whose key
     * contains param as a substring. Each line is split on ':'; the key token keeps its brackets,
     * so the substring test still matches, and spaces and brackets are stripped from the value
     * token. Any exception, including a matching line with nothing after its colon, discards the
     * partial list and returns null.
     */
    private static ArrayList<String> getPropertyValues(String param) {
        ArrayList<String> values = null;
        try {
            values = new ArrayList<String>();

            java.lang.Process process = Runtime.getRuntime().exec("getprop");
            InputStream is = process.getInputStream();
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            String propertys = null;
            while ((propertys = bf.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(propertys, ":");
                String key = st.nextToken();
                if (key.indexOf(param) >= 0) {
                    String value = st.nextToken().replaceAll("[ \\[\\]]", "");
                    if (!values.contains(value)) {
                        values.add(value);
                    }
                }
            }
        } catch (Throwable e) {
            values = null;
        }
        return values;
    }

    /**
     * 获取ROM版本
     * @return ROM版本
     */
    public static String getRomVersion() {
        try {
            String manufacturer = getManufacturer();
            if (TextUtils.isEmpty(manufacturer)) {
                // An empty or unreadable manufacturer returns "" rather than the incremental build
                // fallback used at the end.
                return "";
            }

            // Locale.CHINA pins the case mapping so the comparisons below do not depend on the
            // device locale.
            String manufacturerUpperCase = manufacturer.trim().toUpperCase(Locale.CHINA);
            String prop = null;
            ArrayList<String> values = null;
            // For each listed vendor a non-empty reflected property wins, then the first getprop
            // match; if both fail, control falls through to the final fallback.
            if (manufacturerUpperCase.equals("HUAWEI")) {
                prop = getSystemProperty("ro.build.version.emui");
                if (!TextUtils.isEmpty(prop)) {
                    return prop;
                } else {
                    values = getPropertyValues("ro.build.version.emui");
                    if (values != null && values.size() > 0) {
                        return values.get(0);
                    }
                }
            } else if (manufacturerUpperCase.equals("XIAOMI")) {
                // Xiaomi uses the incremental build string directly without any property lookup.
                return Build.VERSION.INCREMENTAL;
            } else if (manufacturerUpperCase.equals("OPPO")) {
                prop = getSystemProperty("ro.build.version.ota");
                if (!TextUtils.isEmpty(prop)) {
                    return prop;
                } else {
                    values = getPropertyValues("ro.build.version.ota");
                    if (values != null && values.size() > 0) {
                        return values.get(0);
                    }
                }
            } else if (manufacturerUpperCase.equals("VIVO") || manufacturerUpperCase.equals("BBK")) {
                prop = getSystemProperty("ro.build.version.bbk");
                if (!TextUtils.isEmpty(prop)) {
                    return prop;
                } else {
                    values = getPropertyValues("ro.build.version.bbk");
                    if (values != null && values.size() > 0) {
                        return values.get(0);
                    }
                }
            } else if (manufacturerUpperCase.equals("MEIZU")) {
                prop = getSystemProperty("ro.build.version.incremental");
                if (!TextUtils.isEmpty(prop)) {
                    return prop;
                } else {
                    values = getPropertyValues("ro.build.version.incremental");
                    if (values != null && values.size() > 0) {
                        return values.get(0);
                    }
                }
            } else if (manufacturerUpperCase.equals("SAMSUNG")) {
                prop = getSystemProperty("ro.build.display.id");
                if (!TextUtils.isEmpty(prop)) {
                    return prop;
                } else {
                    values = getPropertyValues("ro.build.display.id");
                    if (values != null && values.size() > 0) {
                        return values.get(0);
                    }
                }
            }
        } catch (Throwable e) {
        }
        // fallback when no vendor-specific version was found
        return Build.VERSION.INCREMENTAL;
    }

}
