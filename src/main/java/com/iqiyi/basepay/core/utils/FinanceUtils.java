/*
 * Static pass-throughs to the FinanceInfo hook held by PayManager. With no hook, which is the case
 * unless it is assigned through package access, each call only logs an error.
 */
package com.iqiyi.basepay.core.utils;

import android.content.Context;

import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.log.PayLog;

public class FinanceUtils {

    /**
     * With no hook, the callback is never invoked.
     */
    public static void toLoginPage(Context context, LoginCallback callback) {
        if (null != PayManager.getInstance().getFinanceInfo()) {
            PayManager.getInstance().getFinanceInfo().toLoginPage(context, callback);
        } else {
            PayLog.error("PayFinanceInfoUtils", "toLoginPage failed");
        }
    }


    /**
     * With no hook, serviceCode is dropped after the error log.
     */
    public static void toPayRegister(Context context, String serviceCode) {
        if (null != PayManager.getInstance().getFinanceInfo()) {
            PayManager.getInstance().getFinanceInfo().toPayRegister(context, serviceCode);
        } else {
            PayLog.error("PayFinanceInfoUtils", "toPayRegister failed");
        }
    }

}
