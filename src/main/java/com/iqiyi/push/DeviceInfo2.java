/*
 * Gives the OS as "android_" plus the release, for example "android_9", and the model.
 */
package com.iqiyi.push;

import android.os.Build;

public class DeviceInfo2 {

    public static String getOsInfo() {
        return "android_" + Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
