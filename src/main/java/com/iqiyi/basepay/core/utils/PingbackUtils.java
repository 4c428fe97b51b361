/*
 * Static getters over the PingbackInfo hook, which PayConfig.Builder.setPingbackInfo can supply.
 * Each call fetches the hook again from PayManager. With no hook, every getter logs an error
 * naming the method and returns "" rather than null, so callers can append the result directly.
 * Several getters read a PingbackInfo method with a different name.
 */
package com.iqiyi.basepay.core.utils;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.log.PayLog;

public class PingbackUtils {

    /**
     * Reads the hook's getChannelNo.
     */
    public static String getKey() {
        if (null != PayManager.getInstance().getPingbackInfo()) {
            return PayManager.getInstance().getPingbackInfo().getChannelNo();
        } else {
            PayLog.error("PayPingbackInfoUtils", "getKey failed");
            return "";
        }
    }

    public static String getQiyiIdV2() {
        if (null != PayManager.getInstance().getPingbackInfo()) {
            return PayManager.getInstance().getPingbackInfo().getQyidv2();
        } else {
            PayLog.error("PayPingbackInfoUtils", "getQiyiIdV2 failed");
            return "";
        }
    }


    /**
     * Reads the hook's getSource.
     */
    public static String getP1() {
        if (null != PayManager.getInstance().getPingbackInfo()) {
            return PayManager.getInstance().getPingbackInfo().getSource();
        } else {
            PayLog.error("PayPingbackInfoUtils", "getP1 failed");
            return "";
        }
    }

    /**
     * Reads the hook's getUuid.
     */
    public static String getDe() {
        if (null != PayManager.getInstance().getPingbackInfo()) {
            return PayManager.getInstance().getPingbackInfo().getUuid();
        } else {
            PayLog.error("PayPingbackInfoUtils", "getDe failed");
            return "";
        }
    }

    /**
     * Reads the hook's getLang.
     */
    public static String getMode() {
        if (null != PayManager.getInstance().getPingbackInfo()) {
            return PayManager.getInstance().getPingbackInfo().getLang();
        } else {
            PayLog.error("PayPingbackInfoUtils", "getMode failed");
            return "";
        }
    }

    /**
     * Reads the hook's getVipStatus.
     */
    public static String getHu() {
        if (null != PayManager.getInstance().getPingbackInfo()) {
            return PayManager.getInstance().getPingbackInfo().getVipStatus();
        } else {
            PayLog.error("PayPingbackInfoUtils", "getHu failed");
            return "";
        }
    }

}
