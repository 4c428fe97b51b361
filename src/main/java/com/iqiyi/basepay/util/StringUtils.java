/*
 * Grab-bag of static helpers for strings, network state, screen metrics, the keyboard, bitmaps,
 * intents and installed packages. Most of them catch failures and return a neutral value (0, null,
 * false or "") rather than throw. isEmptyOrNull is the shared emptiness rule, used across the
 * package, and it treats the literal text "null" as empty. The block after isAppInstalled holds
 * aliases that delegate to the earlier methods.
 */
package com.iqiyi.basepay.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.log.PayLog;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Returns the product model as defined by the device manufacturer.
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Verification string is empty or null
     */
    public static boolean isEmptyOrNull(String str) {
        // The check is case-insensitive, so "NULL" and "null" count as empty. " " does not, since
        // no trimming happens.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * Returns an empty string for empty or "null" values, otherwise the value itself.
     */
    public static String nullToEmpty(String value) {
        return isEmptyOrNull(value) ? "" : value;
    }

    /**
     * 字符串编码
     */
    public static String urlEncode(String source) {

        if (isEmptyOrNull(source)) {
            return "";
        }

        // The one-argument encode uses the platform default charset and turns spaces into '+'; for
        // example, "a b" gives "a+b".
        return URLEncoder.encode(source);
    }

    // Parses the first decimal number found in the source string, 0 if none.
    public static double parseDecimal(String source) {
        double result = 0;
        try {
            // A match needs digits on both sides of a dot: "19.90 yuan" gives 19.9, and "price 3.5
            // or 4.25" gives 3.5. "12" has no match, so group() throws, which is logged and
            // returns 0. A null source also ends in 0.
            String pattern = "\\d+\\.\\d+";
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(source);
            matcher.find();
            result = Double.valueOf(matcher.group());
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return result;
    }

    /**
     * 获取当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context act) {
        try {
            // A null context throws here, and the catch reports it as false.
            ConnectivityManager cm = (ConnectivityManager) act
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 获取当前网络类型
     */
    public static String getDefaultNetworkType() {
        PayManager manager = PayManager.getInstance();
        // Reads PayManager's shared context; if that context is null, the failure inside
        // getNetworkTypeName yields null.
        return StringUtils.getNetworkTypeName(manager.context);
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetworkTypeName(Context act) {
        String netTypeName = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) act
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // Returns NetworkInfo's type label, such as "WIFI" or "MOBILE". It returns null
                // when no network is active or usable, or on any exception.
                netTypeName = info.getTypeName();
            }
        } catch (Exception e) {

        }
        return netTypeName;
    }


    public static int dipToPx(Context mContext, float dip) {

        // A null context falls back to the system display density.
        final float scale = mContext == null ? Resources.getSystem().getDisplayMetrics().density : mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds half up for positive values: 5 dp at density 1.5 is
        // 7.5, which gives 8.
        return (int) (dip * scale + 0.5f);
    }

    public static void showKeyboard(Activity activity) {
        // Unlike hideKeyboard, a null activity is not checked and throws.
        InputMethodManager manager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            manager.showSoftInput(activity.getCurrentFocus(),
                    InputMethodManager.SHOW_FORCED);
        }
        // Runs whether or not a view has focus.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is done.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean floatEquals(float float1, float float2) {
        boolean result = true;
        // Two NaNs count as equal, while one NaN against a number does not.
        if (Float.isNaN(float1) || Float.isNaN(float2)) {
            if (!Float.isNaN(float1) || !Float.isNaN(float2)) {
                result = false;
            }
        } else if (Math.abs(float2 - float1) < 0.00001f) {
            // Reached when the difference is under 0.00001, as with 0.1f + 0.2f against 0.3f. Two
            // equal infinities never get here, because their difference is NaN.
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenHeight(Activity activity) {
        int height = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // From API 17 on, the real metrics replace the earlier getMetrics result, giving the
            // full display height with system decorations included.
            if (Build.VERSION.SDK_INT >= 17) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            height = dm.heightPixels;
        } catch (Exception e) {
            // A null activity or any other failure is logged, and 0 is returned.
            PayLog.logException(e);
        }
        return height;
    }

    public static int getScreenWidth(Context mContext) {
        int screenWidth = 0;

        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager vm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            vm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            // A null context also ends here, giving 0.
            PayLog.logException(e);
        }
        return screenWidth;
    }


    /**
     * Bitmap => 圆形 Bitmap
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // The output is a min-by-min square; for example, a 200x100 input gives 100x100.
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());

        Paint paint = new Paint();

        paint.setAntiAlias(true);

        Bitmap roundBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(roundBitmap);
        canvas.drawCircle(min / 2f, min / 2f, min / 2f, paint);

        // SRC_IN keeps source pixels only where the circle was drawn, so everything outside it
        // stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Drawn at the origin without centering, so a non-square input contributes its top-left
        // square.
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // A newly created bitmap is returned; the input is only read.
        return roundBitmap;
    }


    public static final Uri getIntentData(Intent intent) {
        Uri data = null;
        try {
            // A null intent or any exception from the intent is logged, and null is returned.
            data = intent.getData();
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return data;
    }

    public static final Parcelable getIntentParcelable(Intent intent, String key) {
        Parcelable parcelable = null;
        try {
            // A null intent, a missing key or a failed read all give null; only failures are
            // logged.
            parcelable = intent.getParcelableExtra(key);
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return parcelable;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // The explicit null check runs before isEmptyOrNull, which also rejects null, empty and
        // "null".
        if (packageName == null || context == null || isEmptyOrNull(packageName)) {
            return false;
        }

        boolean isInstalled = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // getPackageInfo throws NameNotFoundException for an absent package, and the catch
                // below maps that to false.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    isInstalled = true;
                }
            }
        } catch (Exception e) {
        }

        return isInstalled;
    }


    public static boolean isEmpty(String str) {
        return isEmptyOrNull(str);
    }

    public static boolean isEmpty(Long value) {
        // Only null counts as empty; 0L does not.
        return value == null;
    }

    public static int dpToPx(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dp2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static String getModel() {
        return getDeviceModel();
    }

    public static String getCellphoneModel() {
        return getDeviceModel();
    }

    public static String getNetworkType() {
        return getDefaultNetworkType();
    }

    public static String getNetworkStatus() {
        return getDefaultNetworkType();
    }

    public static void initWindow(Activity activity) {
        // Resizes the window for the keyboard and keeps the keyboard hidden when the window opens;
        // a null activity throws.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static Uri getUri(Intent intent) {
        return getIntentData(intent);
    }

    public static boolean isNetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    /**
     * Same as nullToEmpty, so "null" becomes "".
     */
    public static String sanitize(String value) {
        return nullToEmpty(value);
    }

    public static Parcelable getExtra(Intent intent, String key) {
        return getIntentParcelable(intent, key);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftkeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /** "10.2.5" gives "1025": the version's digits without the dots. */
    public static String toVersionCode(String version) {
        // Every non-digit character is removed, so "v1.0-beta" gives "10"; null gives "".
        return version == null ? "" : version.replaceAll("[^0-9]", "");
    }
}
