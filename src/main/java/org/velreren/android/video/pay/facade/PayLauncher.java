/*
 * Static facade that forwards each payment entry point, with its context and PayParams unchanged,
 * to the same-named method on an external launcher class.
 */
package org.velreren.android.video.pay.facade;

import android.content.Context;

import org.velreren.android.video.pay.model.PayParams;

public class PayLauncher {

    /**
     * No checks are added here; null arguments are passed through as given.
     */
    public static final void startPay(Context context, PayParams params){
        com.iqiyi.pay.launcher.PayLauncher.startPay(context, params);
    }

    public static final void startCashier(Context context, PayParams params){
        com.iqiyi.pay.launcher.PayLauncher.startCashier(context, params);
    }

    public static final void startPayChannel(Context context, PayParams params){
        com.iqiyi.pay.launcher.PayLauncher.startPayChannel(context, params);
    }

    public static final void startPayResult(Context context, PayParams params){
        com.iqiyi.pay.launcher.PayLauncher.startPayResult(context, params);
    }

}
