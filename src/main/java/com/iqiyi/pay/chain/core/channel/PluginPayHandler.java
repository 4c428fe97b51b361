package com.iqiyi.pay.chain.core.channel;

import com.iqiyi.pay.invoke.BaiduInvokeInterceptor;

/**
 * Hands the fetched order to the pay plugin's SDK.
 */
public class PluginPayHandler extends BaiduInvokeInterceptor {

    /**
     * Passes true to the base interceptor; all behaviour is inherited.
     */
    public PluginPayHandler() {
        super(true);
    }
}
