/*
 * Passes the constructor flag straight to the parent invoke interceptor and adds no behavior.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.invoke.BaiduInvokeInterceptor;

public class SwitchableHandler extends BaiduInvokeInterceptor {
    public SwitchableHandler(boolean isBaidu) {
        super(isBaidu);
    }
}
