/*
 * A static facade over native queries about the device's CPU, RAM and the player version. Most
 * methods return the native value as is. GetCpuFreq and GetRamSize rescale it, and GetCpuFamily
 * reads the ABI from Build instead.
 */
package com.norvabex.player.nativemediaplayer;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class CpuInfos {
    private native static int native_GetCpuCount();
    private native static boolean native_IsAML();
    private native static boolean native_SupportH265();
    private native static int native_GetCpuFeatures();
    private native static boolean native_GetCpuFeaturesNeon();
    private native static boolean native_GetCpuFeaturesVfp();
    private native static float native_GetCpuFreq();
    private native static int native_GetRamSize();
    private native static String native_GetCpuHardware();
    private native static String native_GetMctoPlayerVersion();

    public static int GetCpuCount() {
        return native_GetCpuCount();
    }
    public static float GetCpuFreq() {
        // The native frequency is read once to test and again to return; a zero result gives the
        // fallback 1, and otherwise the value is divided by 1000000, e.g. 1.5e9 becomes 1500.0.
        if(native_GetCpuFreq() != 0) {
            return native_GetCpuFreq() / 1000000;
        }else{
            return 1;
        }
    }
    public static int GetRamSize() {
        // Integer division truncates, e.g. 2048900 becomes 2048.
        return native_GetRamSize()/1000;
    }
    public static String GetCpuFamily() {
        // Comes from the Java Build constants, not from the native library.
        return Build.CPU_ABI;
    }
    public static String  GetPlatform() {
        return native_GetCpuHardware();
    }
    public static int  GetCpuFeatures() {
        return native_GetCpuFeatures();
    }

    public static boolean ifSupprotNeon() {
        return native_GetCpuFeaturesNeon();
    }
    public static boolean ifSupprotVfp() {
        return native_GetCpuFeaturesVfp();
    }


    /**
     * Reads a system property by reflection on android.os.SystemProperties, which is not in the
     * public SDK; the defaultValue is kept only if reflection throws, and the outcome is logged
     * either way.
     */
    private static String getprop(String key, String defaultValue)
    {
        String value = defaultValue;

        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method	get = clazz.getMethod("get", String.class, String.class);

            value = (String)(get.invoke(clazz, key, "unknown"));
        } catch (Exception e) {

            Log.d("CLog", "get property error, "+e.getMessage());
        }

        Log.d("CLog", "get property, "+key+" = "+value);
        return value;
    }

    public static boolean IsAML(){
        return native_IsAML();
    }

    public static boolean SupportH265(){
        return  native_SupportH265();
    }

    public static String GetMctoPlayerVersion(){
        return native_GetMctoPlayerVersion();
    }
}
