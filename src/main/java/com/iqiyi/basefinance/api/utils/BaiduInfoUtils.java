/*
 * Static wrappers over the SapiService that PayManager holds, read once when this class is first
 * initialized. Each method delegates when the service is present. Otherwise it logs a failure
 * through ErrorLogger and returns a neutral value: null for the account, false for login state, an
 * empty string for uss and uid, and nothing for logout and login.
 */
package com.iqiyi.basefinance.api.utils;

import android.os.Parcelable;

import com.iqiyi.basefinance.api.BaseModel;
import com.iqiyi.basefinance.api.PayManager;
import com.iqiyi.basefinance.api.provider.SapiService;
import com.iqiyi.basefinance.log.ErrorLogger;

/**
 * Sapi相关api
 */
public class BaiduInfoUtils {
    /**
     * Read at class initialization only; if PayManager.init has not run yet, this stays null for
     * the life of the process and every method takes the logging branch.
     */
    private static SapiService sapi = PayManager.getInstance().getSapi();

    /**
     * 获取百度帐号信息
     */
    public static Parcelable getAccount() {
        if (sapi != null) {
            return sapi.getAccount();
        } else {
            ErrorLogger.log("PayBaiDuInfoUtils", "initBaiDuSapi failed");
            return null;
        }
    }

    /**
     * 百度退出
     */
    public static void logout() {
        if (sapi != null) {
            sapi.logout();
        } else {
            ErrorLogger.log("PayBaiDuInfoUtils", "initBaiDuSapi failed");
        }
    }

    /**
     * 判断登录状态
     */
    public static boolean isLoggedIn() {
        if (sapi != null) {
            return sapi.isLoggedIn();
        } else {
            ErrorLogger.log("PayBaiDuInfoUtils", "isBaiDuLogin failed");
            return false;
        }
    }

    public static String getUss() {
        if (sapi != null) {
            return sapi.getUss();
        } else {
            ErrorLogger.log("PayBaiDuInfoUtils", "getBaiDuUss failed");
            // Empty string rather than null, so callers can use the result without a null check.
            return "";
        }
    }

    public static String getUid() {
        if (sapi != null) {
            return sapi.getUid();
        } else {
            ErrorLogger.log("PayBaiDuInfoUtils", "getBaiDuUid failed");
            return "";
        }
    }

    /**
     * Without a service the callback model is never invoked, so a caller waiting on it gets no
     * answer.
     */
    public static void login(String from, BaseModel<Boolean> model) {
        if (sapi != null) {
            sapi.login(from, model);
        } else {
            ErrorLogger.log("PayBaiDuInfoUtils", "toCustomLogin failed");
        }
    }
}
