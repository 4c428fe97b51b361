/*
 * Static facade over the InfoProvider that PayManager exposes as its clickable, covering platform,
 * user profile, authentication and navigation calls. Each method forwards to the provider when one
 * is present. Without a provider the getters quietly fall back to 0, false or an empty string and
 * write no log. The four navigation actions (webview, bind phone, change phone, register page)
 * instead log a failure through ErrorLogger and do nothing else.
 */
package com.iqiyi.basefinance.api.utils;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basefinance.api.PayManager;
import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.provider.InfoProvider;
import com.iqiyi.basefinance.log.ErrorLogger;

/**
 * 基础api
 */
public class BaseInfoUtils {

    /**
     * Captured once at class initialization, so PayManager.init must have run before any method
     * here is first called; a later init does not update this field.
     */
    private static InfoProvider service = PayManager.getInstance().getClickable();

    /**
     * Returns 0 when no provider exists, so callers cannot tell a missing provider from a provider
     * that reports 0.
     */
    public static int getPlatform() {
        if (service != null) {
            return service.getPlatform();
        } else {
            return 0;
        }
    }

    /**
     * params is passed through unchanged; nothing here inspects or checks WebPageParams.
     */
    public static void openWebview(Context context, WebPageParams params) {
        if (service != null) {
            service.openWebview(context, params);
        } else {
            ErrorLogger.log("PayBaseInfoUtils", "toWebview failed");
        }
    }

    /**
     * Without a provider the user counts as not authenticated, so code gated on this check takes
     * its logged-out path.
     */
    public static boolean isAuthenticated() {
        if (service != null) {
            return service.isAuthenticated();
        } else {
            return false;
        }
    }

    public static String getNickname() {
        if (service != null) {
            return service.getNickname();
        } else {
            return "";
        }
    }

    public static String getAvatarUrl() {
        if (service != null) {
            return service.getAvatarUrl();
        } else {
            return "";
        }
    }

    public static String getPhone() {
        if (service != null) {
            return service.getPhone();
        } else {
            return "";
        }
    }

    public static String getEmail() {
        if (service != null) {
            return service.getEmail();
        } else {
            return "";
        }
    }

    public static String getIdCard() {
        if (service != null) {
            return service.getIdCard();
        } else {
            return "";
        }
    }

    public static String getBankCard() {
        if (service != null) {
            return service.getBankCard();
        } else {
            return "";
        }
    }

    /**
     * Falls back to false, matching isAuthenticated, so a missing provider never reports a
     * verified user.
     */
    public static boolean isVerified() {
        if (service != null) {
            return service.isVerified();
        } else {
            return false;
        }
    }

    public static String getToken() {
        if (service != null) {
            return service.getToken();
        } else {
            return "";
        }
    }

    public static String getSecret() {
        if (service != null) {
            return service.getSecret();
        } else {
            return "";
        }
    }

    public static String getLevel() {
        if (service != null) {
            return service.getLevel();
        } else {
            return "";
        }
    }

    /**
     * Takes an Activity, unlike openWebview and openRegisterPage, because the provider's bindPhone
     * and changePhone expect one.
     */
    public static void bindPhone(Activity activity) {
        if (service != null) {
            service.bindPhone(activity);
        } else {
            ErrorLogger.log("PayBaseInfoUtils", "bindPhone failed");
        }
    }

    public static void changePhone(Activity activity) {
        if (service != null) {
            service.changePhone(activity);
        } else {
            ErrorLogger.log("PayBaseInfoUtils", "changePhone failed");
        }
    }

    public static String getMobile() {
        if (service != null) {
            return service.getMobile();
        } else {
            return "";
        }
    }

    public static String getRegion() {
        if (service != null) {
            return service.getRegion();
        } else {
            return "";
        }
    }

    public static String getCountry() {
        if (service != null) {
            return service.getCountry();
        } else {
            return "";
        }
    }

    /**
     * tipMessage and fromRpage reach the provider as given; null or empty values are not checked
     * here.
     */
    public static void openRegisterPage(Context context, String tipMessage, String fromRpage) {
        if (service != null) {
            service.openRegisterPage(context, tipMessage, fromRpage);
        } else {
            ErrorLogger.log("PayBaseInfoUtils", "toRegisterPage failed");
        }
    }
}
