/*
 * Static Android helpers for string checks, network state, dp-to-pixel conversion, soft keyboard
 * control, float comparison, screen width and Intent reading. The methods share no state. The
 * alias methods at the end only delegate to earlier ones, so any change in behaviour belongs in
 * the method they call. The screen and Intent readers catch exceptions, log them through
 * ErrorLogger, and return 0 or null instead of throwing.
 */
package com.iqiyi.basefinance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.basefinance.log.ErrorLogger;

public class CommonUtils {

    public static String getDeviceModel(){
        return Build.MODEL;
    }

    /**
     * Null, the empty string and the text "null" in any letter case count as blank, so "NULL"
     * gives true, but a single space gives false.
     */
    public static boolean isBlank(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static String nullToEmpty(String str) {
        return isBlank(str) ? "" : str;
    }

    /**
     * 判断当前手机是否有网络连接
     * @return true：有网络连接
     */
    public static boolean isNetworkAvailable(Context context){
        // Any exception, including one from a missing ConnectivityManager, leaves this false. Only
        // an active network that reports itself available gives true.
        boolean netIsOK = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                netIsOK = true;
            } else {
                netIsOK = false;
            }

        } catch (Exception e) {
            netIsOK = false;
        }

        return netIsOK;
    }



    /**
     * 将dp值按[context]的屏幕密度转换为px
     */
    public static int dpToPx(Context context, float dp) {
        float density = 0.0f;
        // With no context, the density comes from the system resources instead.
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        else {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        // Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5F);
    }

    /**
     * 控制软键盘的出现和隐藏
     */
    public static void toggleSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(activity.getCurrentFocus() != null)
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        // The toggle runs whether or not a view had focus, so the final keyboard state depends on
        // its state after the optional forced show.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        // Does nothing for a null activity or when no view has focus, because the window token is
        // taken from the focused view.
        if(activity != null && activity.getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    public static boolean floatEquals(float f1, float f2){
        // NaN never equals itself under ==, so two NaNs count as equal, and a NaN against any
        // number counts as unequal.
        if(Float.isNaN(f1) || Float.isNaN(f2)){
            return Float.isNaN(f1) && Float.isNaN(f2);
        }
        // The tolerance is absolute, not relative to magnitude. For example, 1.000001f and
        // 1.000009f differ by about 8e-6 and compare equal.
        return Math.abs(f2 - f1) < 1e-5f;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 若异常则全部返回0
     */
    public static int getScreenWidth(Context mContext) {
        // Stays 0 if the service lookup or the metrics call throws. The exception is logged.
        int width = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(
                            Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        return width;
    }

    public static final Uri getIntentData(Intent intent) {
        Uri data = null;
        try {
            // A null intent throws here, and the exception is caught and logged, so the result is
            // null.
            data = intent.getData();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }


        return data;
    }


    public static final Parcelable getIntentParcelable(Intent intent, String key) {
        Parcelable data = null;
        try {
            // Null comes back both when the key is absent and when the lookup throws.
            data = intent.getParcelableExtra(key);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }


        return data;
    }

    /**
     * Unlike isBlank, isEmpty and isEmptyString do not treat the text "null" as empty.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmptyString(String str) {
        return TextUtils.isEmpty(str);
    }

    public static String normalize(String str) {
        // Because this is nullToEmpty, the text "null" also becomes the empty string.
        return nullToEmpty(str);
    }

    /**
     * dipToPx and dip2px both delegate to dpToPx, including its rounding and null-context
     * fallback.
     */
    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static void showKeyboard(Activity activity) {
        // Runs the toggle logic of toggleSoftInput, not a plain show.
        toggleSoftInput(activity);
    }

    /**
     * hideKeyboard and hideSoftKeyboard both delegate to hideSoftInput.
     */
    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static Uri getUri(Intent intent) {
        return getIntentData(intent);
    }
}
