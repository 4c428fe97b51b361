/*
 * Static pass-throughs to the TwVipInfo hook held by PayManager. PayConfig.Builder has no setter
 * for it, so without package-level assignment each call logs an error and returns "" or false, or
 * does nothing.
 */
package com.iqiyi.basepay.core.utils;

import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.log.PayLog;

public class TwVipUtils {

    /**
     * Returns "" rather than null when no hook is set.
     */
    public static  String getVipDeadline() {
        if (null != PayManager.getInstance().getTwVipInfo()) {
            return PayManager.getInstance().getTwVipInfo().getVipDeadline();
        } else {
            PayLog.error("PayTwVipInfoUtils", "getVipDeadline failed");
            return "";
        }
    }

    /**
     * Returns false with no hook, so a missing hook reads as a VIP that has not expired.
     */
    public static boolean isVipExpired() {
        if (null != PayManager.getInstance().getTwVipInfo()) {
            return PayManager.getInstance().getTwVipInfo().isVipExpired();
        } else {
            PayLog.error("PayTwVipInfoUtils", "isVipExpired failed");
            return false;
        }
    }

    /**
     * With no hook, the callback is never invoked.
     */
    public static void getUserBindType(LoginCallback callback) {
        if (null != PayManager.getInstance().getTwVipInfo()) {
            PayManager.getInstance().getTwVipInfo().getUserBindType(callback);
        } else {
            PayLog.error("PayTwVipInfoUtils", "getUserBindType failed");
        }
    }

    /**
     * With no hook, bindType is dropped after the error log.
     */
    public static void setUserBindType(String bindType) {
        if (null != PayManager.getInstance().getTwVipInfo()) {
            PayManager.getInstance().getTwVipInfo().setUserBindType(bindType);
        } else {
            PayLog.error("PayTwVipInfoUtils", "getUserBindType failed");
        }
    }
}
