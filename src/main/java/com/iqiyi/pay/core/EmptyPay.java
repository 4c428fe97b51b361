/*
 * Placeholder Pay that only logs and calls onError with a null PayError; it never runs, and resume
 * and release do nothing.
 */
package com.iqiyi.pay.core;

import com.iqiyi.basepay.log.PayLog;

public class EmptyPay implements Pay {

    @Override
    public void execute(Object arg, Callback2 callback2) {
        PayLog.info("EmptyPay", "this is a EmptyPay");
        if (callback2 != null){
            callback2.onError(arg, null);
        }
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void resume(Object data) {
        return;
    }

    @Override
    public void release() {
        return;
    }
}
