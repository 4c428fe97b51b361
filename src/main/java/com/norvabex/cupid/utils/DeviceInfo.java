/*
 * Reads device identifiers for the caller: IMEI, Android ID, Wi-Fi MAC address and an advertising
 * ID. Each static method starts from an empty string and returns it unchanged when a step throws,
 * logging the exception under the shared tag, so callers get "" rather than an exception on
 * failure. The methods share no state and can be called in any order with any Context.
 */
package com.norvabex.cupid.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DeviceInfo {
    private static final String TAG = "[CUPID]";

    /**
     * get imei of the device. %MANIFESTPERMISSION=[READ_PHONE_STATE]
     *
     * @param context Context for android runtime
     * @return imei, "" on error
     */
    public static String getImei(Context context) {
        // Stays "" only if the lookup throws; otherwise the value from getDeviceId is returned as
        // is.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
            imei = tm.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "get imei error", e);
        }

        return imei;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, "get android id error", e);
        }

        return androidId;
    }

    public static String getMacAddress(Context context) {
        String macAddress = "";
        // Checks WifiInfo through the system class loader first; when it cannot be loaded the
        // Wi-Fi lookup is skipped and "" is returned.
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        boolean isWifiInfoClassExist = true;
        try {
            Class<?> cls = cl.loadClass("android.net.wifi.WifiInfo");
            if (cls == null) {
                Log.e(TAG, "cat not get wifi info class.");
                isWifiInfoClassExist = false;
            }
        } catch (ClassNotFoundException classNotFoundException) {
            isWifiInfoClassExist = false;
        }

        try {
            if (isWifiInfoClassExist) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // A missing WifiManager or missing connection info leaves the result as "".
                if (wifiMan != null) {
                    WifiInfo wifiInf = wifiMan.getConnectionInfo();
                    if (wifiInf != null) {
                        macAddress = wifiInf.getMacAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "get mac address error", e);
        }

        return macAddress;
    }

    public static String getAAID(Context context) {
        String aaid = "";
        try {
            // The returned text is whatever toString of the info object produces, not a single ID
            // field.
            aaid = AdvertisingIdClient.getAdvertisingIdInfo(context).toString();
        } catch (Exception e) {
            Log.e(TAG, "get AAID error. ", e);
        }

        return aaid;
    }
}
