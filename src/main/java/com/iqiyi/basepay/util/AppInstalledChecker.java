/*
 * Checks for two fixed packages by passing their names to StringUtils.isAppInstalled. Any
 * exception is logged and reported as not installed, and a null context also gives false.
 */
package com.iqiyi.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.log.PayLog;

public class AppInstalledChecker {
    //判断支付宝app是否安装
    public static boolean isAlipayInstalled(Context context) {
        boolean installed = false;
        try {
            installed = StringUtils.isAppInstalled(context, "com.eg.android.AlipayGphone");
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return installed;
    }

    //判断google play是否安装,包名为com.android.vending
    public static boolean isGooglePlayInstalled(Context context) {
        boolean installed = false;
        try {
            installed = StringUtils.isAppInstalled(context, "com.android.vending");
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return installed;
    }

}
