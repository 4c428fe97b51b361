/*
 * Static helpers for the passport sdk. They cover null-tolerant string checks where the literal
 * "null" counts as empty, URL encoding and query joining, and email and phone checks. They also
 * convert dp to pixels and read Intent extras, turning null intents and runtime errors into
 * defaults, and query the device, package, network and SIM. setHighlightText colours every 《…》
 * span of a TextView's text. Many methods are aliases that forward to one implementation, so
 * changing that implementation changes them all.
 */
package com.iqiyi.passportsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Text, intent, device and network helpers of the passport sdk.
 */
public final class StringUtils {

    /** Set by the passport module: shows an OK dialog over an activity. */
    public static DialogDisplayer dialogDisplayer;

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        // The text "null" in any case counts as empty, e.g. "NULL" is empty but " " is not.
        return text == null || text.length() == 0 || "null".equalsIgnoreCase(text);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isValid(String text) {
        // Requires both: not null, empty or "null", and not only whitespace.
        return !isEmpty(text) && !isBlank(text);
    }

    public static String filterNull(String text) {
        // Maps "null" in any case to "" as well as null.
        return text == null || "null".equalsIgnoreCase(text) ? "" : text;
    }

    public static String toStringOrDefault(Object value, String defValue) {
        return value == null ? defValue : String.valueOf(value);
    }

    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this fallback to the raw text is not expected to
            // run.
            return text;
        }
    }

    public static String encodeUrl(String text) {
        return urlEncode(text);
    }

    public static String encodeValue(String text) {
        return urlEncode(text);
    }

    public static String appendParam(String url, String query) {
        if (isEmpty(query)) {
            return url;
        }
        // Adds "?" when the url has none, "&" when it has a query not already ending in "?" or
        // "&", and nothing otherwise. E.g. ("a?x=1", "y=2") gives "a?x=1&y=2" and ("a", "y=2")
        // gives "a?y=2". A null url throws.
        return url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
    }

    public static boolean isEmail(String text) {
        return !isEmpty(text) && EMAIL.matcher(text).matches();
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isPhoneNumber(String text) {
        // Exactly eleven digits, the rule used for area code 86.
        return !isEmpty(text) && text.matches("\\d{11}");
    }

    public static boolean isValidPhone(String text) {
        // Any run of 4 to 20 digits.
        return !isEmpty(text) && text.matches("\\d{4,20}");
    }

    public static boolean isValidPhone(String areaCode, String phone) {
        // Only area code "86" uses the eleven-digit rule.
        return "86".equals(areaCode) ? isPhoneNumber(phone) : isValidPhone(phone);
    }

    public static int dpToPx(float dp) {
        // Rounds to nearest by adding 0.5 before truncating: 10dp at density 2.75 is 27.5 + 0.5 =
        // 28px. It uses the system resources' density rather than a context's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static String getStringExtra(Intent intent, String key) {
        // The extra readers catch any RuntimeException from reading the extras and return null or
        // the default instead.
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String key, int defValue) {
        try {
            return intent == null ? defValue : intent.getIntExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static long getLongExtra(Intent intent, String key, long defValue) {
        try {
            return intent == null ? defValue : intent.getLongExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defValue) {
        try {
            return intent == null ? defValue : intent.getBooleanExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getBundleExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getParcelableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Activity getHostActivity(Activity activity) {
        // Returns null for a null or finishing activity, so callers can check one value before
        // showing UI.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure, including an unknown package, gives "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppInfo(Context context) {
        // Form is package|version, e.g. "com.example|1.2".
        return context.getPackageName() + "|" + getVersionName(context);
    }

    public static boolean isPpsApp(Context context) {
        // Matches "pps" anywhere in the package name.
        return context.getPackageName().contains("pps");
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getDeviceName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceModel() {
        return getDeviceName();
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getFromSdk() {
        return "1";
    }

    public static boolean isDeviceRooted() {
        // Reports root when an su file exists in any of three system directories; no other sign is
        // checked.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPhoneRooted() {
        return isDeviceRooted();
    }

    public static boolean isXiaomiLoginSupported() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns null when there is no active network or it is not available, so callers only
        // check for null.
        return info != null && info.isAvailable() ? info : null;
    }

    public static NetworkInfo getAvailableNetworkInfo(Context context) {
        return getNetworkInfo(context);
    }

    public static NetworkInfo getAvailableNetwork(Context context) {
        return getNetworkInfo(context);
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Returns -1 when no network is available, otherwise a ConnectivityManager type constant.
        return info == null ? -1 : info.getType();
    }

    public static boolean isSimAvailable(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, and a null context throws here.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Colours each 《…》 part of text. */
    public static void setProtocolText(TextView view, String text, int color) {
        setHighlightText(view, text, color);
    }

    /**
     * Scans left to right, pairing each 《 with the next 》 and colouring both brackets; an unclosed
     * 《 ends the scan. E.g. "a《b》c" colours indices 1 to 3.
     */
    public static void setHighlightText(TextView view, String text, int color) {
        if (view == null || text == null) {
            return;
        }
        SpannableString span = new SpannableString(text);
        int start = text.indexOf('《');
        while (start >= 0) {
            int end = text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            span.setSpan(new ForegroundColorSpan(color), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching from end finds the next 《 after the current pair.
            start = text.indexOf('《', end);
        }
        view.setText(span);
    }
}
