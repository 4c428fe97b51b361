/*
 * Static readers of device details: OS version, brand, IMEI, Wi-Fi MAC address, Android ID,
 * carrier name and screen resolution. The IMEI and carrier readers first check READ_PHONE_STATE
 * and return "" or "unknown" when it is not granted. The IMEI, MAC and carrier readers catch their
 * exceptions and return a fallback string. The Android ID and screen readers do not.
 */
package com.iqiyi.basefinance.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iqiyi.basefinance.log.ErrorLogger;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PayDeviceInfo {

    private static final String[] phonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    public static String getOsVersion() {
        return  Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return  Build.BRAND;
    }

    /**
     * 需要Manifest.permission.READ_PHONE_STATE权限
     */
    public static String getImei(Context context) {
        String deviceId = "";
        // The result stays empty for a null context or a denied permission. The permission is
        // checked on the application context, while the TelephonyManager comes from the passed
        // context.
        if (null != context) {
            Context tmpContext = context.getApplicationContext();
            int permission = ActivityCompat.checkSelfPermission(tmpContext, Manifest.permission.READ_PHONE_STATE);
            boolean isCanGetDeviceId = permission == PackageManager.PERMISSION_GRANTED;

            if (isCanGetDeviceId) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null)
                        deviceId = telephonyManager.getDeviceId();
                } catch (Exception e) {
                    ErrorLogger.logErrorDetail("PayDeviceInfoUtil", "getIMEI through system api exception ", e.getMessage());

                }
            }
        }
        // getDeviceId can return null, so this guarantees callers a non-null string.
        if (deviceId == null)
            deviceId = "";
        return deviceId;
    }

    //获取MAC地址
    public static String getMacAddress () {
        try {
            // Walks every interface and logs each MAC it finds, but returns only the one named
            // wlan0. If no interface matches or a SocketException occurs, the method returns "".
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all.hasMoreElements()) {
                NetworkInterface netif = all.nextElement();
                byte macBytes[] = netif.getHardwareAddress();
                if (macBytes != null && macBytes.length != 0) {
                    StringBuilder res1 = new StringBuilder();
                    int length = macBytes.length;

                    for (int i = 0; i < length; ++i) {
                        byte b = macBytes[i];
                        // Each byte becomes two uppercase hex digits plus a colon. %02X prints a
                        // byte as unsigned, so a byte of -1 becomes FF.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        // Removes the trailing colon, so six bytes give 17 characters in the form
                        // XX:XX:XX:XX:XX:XX.
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    String add = res1.toString();
                    ErrorLogger.logDebug("mac", "interfaceName=" + netif.getName() + ", mac=" + add);
                    if (TextUtils.equals(netif.getName(), "wlan0")) return add;
                }
            }
        } catch (SocketException e) {
        }

        return "";
    }

    public static String getAndroidId (Activity activity) {
        // Reads the "android_id" key through Settings.System using the activity's content
        // resolver. A null activity gives "".
        return activity != null? Settings.System.getString(activity.getContentResolver(), "android_id"):"";
    }

    /**
     * 获取运营商
     */
    public static String getOperatorName(Activity activity){
        // Returns "unknown" when the permission is denied, the carrier name is null or empty, or
        // any exception is thrown. In the exception case the message is logged.
        String netOperator = "unknown";
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            boolean isCanGetDeviceId = permission == PackageManager.PERMISSION_GRANTED;

            if (isCanGetDeviceId) {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                    netOperator =  telephonyManager.getNetworkOperatorName();
                if (TextUtils.isEmpty(netOperator)) {
                    netOperator = "unknown";//为空时返回unknown
                }
            }
        } catch (Exception e) {
            netOperator = "unknown";
            ErrorLogger.logError("PayDeviceInfoUtil", e.getMessage());
        }
        return netOperator;
    }

    /**
     * 获取手机分辨率
     */
    public static String getScreenSize(Activity activity) {
        // Returns width*height in pixels, for example "1080*1920". There is no null check or
        // catch, so the activity must be non-null.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

}
