/*
 * Reads device facts from Android system services: the OS release, IMEI, Android ID, network
 * operator name and a tablet check. The methods are independent and share only the
 * READ_PHONE_STATE permission array. The two telephony reads check that permission first and fall
 * back to a fixed value when it is missing or a call fails: "" for the IMEI and "unknown" for the
 * carrier.
 */
package com.iqiyi.basepay.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iqiyi.basepay.log.PayLog;

public class DeviceUtils {
    private final static String[] permissions = {Manifest.permission.READ_PHONE_STATE};

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion(Context context) {
        // The context is ignored; both overloads return Build.VERSION.RELEASE.
        return getOsVersion();
    }

    // Get the device's IMEI, used to uniquely identify the mobile device.
    public static String getImei(Context context) {
        String result = "";
        if (null == context) {
            return result;
        }
        boolean hasReadPhoneStatePermission = false;
        Context applicationContext = context.getApplicationContext();
        // Checked against the application context; a denied permission skips the telephony call
        // and returns "".
        int permission = ActivityCompat.checkSelfPermission(applicationContext, permissions[0]);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            hasReadPhoneStatePermission = true;
        }

        if (hasReadPhoneStatePermission) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != telephonyManager) {
                    result = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
                // Only the exception message is logged, and result keeps its prior value, "".
                PayLog.error("PayDeviceInfoUtil", "getIMEI through system api exception ", e.getMessage());
            }
        }
        // getDeviceId can return null, which is normalized to "" so callers never get null.
        result = (result == null ? "" : result);

        return result;
    }
    //Gets the android_id of the current device.
    public static String getAndroidId(Context context) {
        String androidId = "";
        if (null != context) {
            // Unlike getImei, the value is returned without a null-to-empty step; only a null
            // context gives "".
            androidId = Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * Gets the operator's name of current device.
     *
     * @param activity The context of the current activity.
     * @return The operator's name of current device, or "unknown"
     */
    public static String getCarrierName(Activity activity) {
        String carrierName = "unknown";
        try {
            // Any exception here, such as one from a null activity, is caught below and turned
            // into "unknown".
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                String tempCarrierName = "unknown";
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (null == telephonyManager) {
                    return carrierName;
                }
                tempCarrierName = telephonyManager.getNetworkOperatorName();
                // An empty operator name keeps "unknown".
                if (!TextUtils.isEmpty(tempCarrierName)) {
                    carrierName = tempCarrierName;
                }
            }
        } catch (Exception e) {
            PayLog.info("PayDeviceInfoUtil", e.getMessage());
        }
        return carrierName;
    }

    public static boolean isTablet() {
        // Uses the system Resources configuration, so the caller's context plays no part. A
        // smallest width of 600 dp or more counts as a tablet: 411 gives false and 800 gives true.
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
