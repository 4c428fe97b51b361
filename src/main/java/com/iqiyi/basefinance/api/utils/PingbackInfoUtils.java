package com.iqiyi.basefinance.api.utils;

import com.iqiyi.basefinance.api.PayManager;
import com.iqiyi.basefinance.api.provider.PingbackProvider;
import com.iqiyi.basefinance.log.ErrorLogger;

/**
 * Static accessors for the string values a PingbackProvider supplies. Each returns the provider's
 * value, or logs the getter's own name through ErrorLogger and returns an empty string when no
 * provider was configured.
 */
public class PingbackInfoUtils {
    /**
     * Captured once at class initialization from PayManager. If this class loads before
     * PayManager.init, or init later swaps the provider, the change is not seen and every getter
     * keeps falling back to an empty string.
     */
    private static PingbackProvider pingback = PayManager.getInstance().getPingback();

    public static String getKey() {
        if (pingback != null) {
            return pingback.getKey();
        } else {
            ErrorLogger.log("PayPingbackInfoUtils", "getKey failed");
            return "";
        }
    }

    public static String getQiyiIdV2() {
        if (pingback != null) {
            return pingback.getQiyiIdV2();
        } else {
            ErrorLogger.log("PayPingbackInfoUtils", "getQiyiIdV2 failed");
            return "";
        }
    }

    public static String getP1() {
        if (pingback != null) {
            return pingback.getP1();
        } else {
            ErrorLogger.log("PayPingbackInfoUtils", "getP1 failed");
            return "";
        }
    }

    public static String getDe() {
        if (pingback != null) {
            return pingback.getDe();
        } else {
            ErrorLogger.log("PayPingbackInfoUtils", "getDe failed");
            return "";
        }
    }

    public static String getMode() {
        if (pingback != null) {
            return pingback.getMode();
        } else {
            ErrorLogger.log("PayPingbackInfoUtils", "getMode failed");
            return "";
        }
    }

    public static String getHu() {
        if (pingback != null) {
            return pingback.getHu();
        } else {
            ErrorLogger.log("PayPingbackInfoUtils", "getHu failed");
            return "";
        }
    }
}
