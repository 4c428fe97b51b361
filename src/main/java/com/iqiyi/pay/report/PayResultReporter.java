package com.iqiyi.pay.report;

import android.app.Activity;

import com.iqiyi.pay.order.submit.OrderSubmitter;
import com.iqiyi.pay.order.submit.PingbackParams;

/**
 * Tells the pay server how a cashier pay ended: the partner, its order and the result code.
 */
public class PayResultReporter {

    public static void report(Activity activity, String partnerOrderNo, String partner, String resultCode, String platform) {
        PingbackParams params = new PingbackParams();
        params.type = "result";
        params.partner = partner;
        params.orderCode = partnerOrderNo;
        params.content = resultCode;
        params.platform = platform;
        new OrderSubmitter().submitOrder(activity, params);
    }
}
