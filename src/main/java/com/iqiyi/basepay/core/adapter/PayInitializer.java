/*
 * Builds a BridgeConfig from four local adapters and passes it, with the context, to the bridge
 * library's singleton initializer. The account, router, jump and config bridges are the user, VIP,
 * login and string adapters.
 */
package com.iqiyi.basepay.core.adapter;

import android.content.Context;
import com.iqiyi.finance.bridge.model.BridgeConfig;

/**
 * PayInitializer
 *
 */
public class PayInitializer {

    /**
     * 初始化桥接配置，注册支付相关的适配器。
     */
    public static void init(Context context) {
        BridgeConfig config = new BridgeConfig.Builder()
                .setAccountBridge(new PayUserAdapter())
                .setRouterBridge(new PayVipAdapter())
                .setJumpBridge(new PayLoginAdapter())
                .setConfigBridge(new PayStringAdapter())
                .build();
        com.iqiyi.finance.bridge.PayInitializer.getInstance().init(context, config);
    }
}
