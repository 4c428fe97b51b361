/*
 * Reads process and device identifiers from Android system services, turning a missing service or
 * a missing value into a plain answer instead of an exception; the identifier getters also catch a
 * missing permission.
 */
package org.velreren.context;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class ContextUtils {

    /**
     * True when the calling process is the app's main process, that is, its process name equals
     * the package name; a process such as "<package>:remote" gives false.
     */
    public static boolean isInCurrentProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no process list to check, the current process is taken to be the main one.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // No running-process entry for this pid gives false.
        return false;
    }

    /**
     * The IMEI, "" without the phone-state permission or a phone.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImeiFromSystem(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacFromSystem(Context context) {
        try {
            // The Wi-Fi service is fetched from the application context, which Android expects for
            // this service so that an activity context is not held.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // A missing service, connection info or address each yield an empty string, as does a
            // SecurityException below.
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }
}
