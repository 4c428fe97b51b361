/*
 * A SignCheckTask with a polling flag that only startPolling and stopPolling change, plus a way to
 * switch the checkout argument to a new pay id.
 */
package com.iqiyi.pay.core;

import android.text.TextUtils;

import com.iqiyi.pay.channel.SignCheckTask;
import com.iqiyi.pay.billing.Purchase;
import com.iqiyi.pay.request.model.CheckoutArgs;

public class PollingPay extends SignCheckTask {

    public Purchase payInfo2;
    private boolean polling = false;

    public PollingPay(PayContext payContext, String tag) {
        super(payContext, tag);
    }

    public void startPolling() {
        polling = true;
    }

    public void stopPolling() {
        polling = false;
    }

    public boolean isPolling() {
        return polling;
    }

    // Takes over a changed pay info id and restarts the query count
    public void updatePayInfo(Purchase payInfo) {
        // Assumes getArg returns a CheckoutArgs, or the cast throws. A null purchase, or one with
        // the same id, leaves the argument alone.
        if (payInfo != null && !TextUtils.equals(payInfo.getId(),
                ((CheckoutArgs)getArg()).payId)) {
            ((CheckoutArgs)getArg()).payId = payInfo.getId();
            ((CheckoutArgs)getArg()).queryCount = 0;
        }
    }
}
