/*
 * Entry point that wires host bridges into the payment module. It stores the context, loads the
 * bridges into BridgeRegistry, and hands the manager a Config2 built from the adapter classes,
 * which look up the registry on each call.
 */
package com.iqiyi.finance.bridge;

import android.content.Context;

import com.iqiyi.basefinance.api.Config2;
import com.iqiyi.finance.bridge.impl.AccountBridgeImpl;
import com.iqiyi.finance.bridge.impl.ConfigBridgeImpl;
import com.iqiyi.finance.bridge.impl.JumpBridgeImpl;
import com.iqiyi.finance.bridge.impl.RouterBridgeImpl;
import com.iqiyi.finance.bridge.model.BridgeConfig;
import com.iqiyi.pay.FinanceManager;

/**
 * 依赖注入信息中心
 */
public class PayInitializer {

    public Context context;

    public static PayInitializer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @param bridgeConfig 业务方实现的各桥接接口，仅在设置了路由桥接时生效
     */
    public void init(Context context, BridgeConfig bridgeConfig) {
        // A null context returns before anything is stored, leaving any earlier state as it was.
        if (context != null) {
            this.context = context;
        } else {
            return;
        }

        // 配置集合类Registry
        boolean hasRouterBridge = bridgeConfig.getRouterBridge() != null;
        // Without a router bridge nothing is configured, even if other bridges are set.
        // bridgeConfig itself must be non-null.
        if (hasRouterBridge) {
            BridgeRegistry.getInstance().configure(context, bridgeConfig);

            Config2 config
                    = new Config2.ConfigBuilder()
                    .setNavigator(new JumpBridgeImpl())
                    .setSapi(new AccountBridgeImpl())
                    .setClickable(new RouterBridgeImpl())
                    .setPingback(new ConfigBridgeImpl())
                    .build();
            FinanceManager.getInstance().init(context, config);
        }
    }

    private static class InstanceHolder {
        final static PayInitializer INSTANCE = new PayInitializer();
    }
}
