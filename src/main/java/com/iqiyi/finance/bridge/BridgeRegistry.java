package com.iqiyi.finance.bridge;

import android.content.Context;

import com.iqiyi.finance.bridge.model.BridgeConfig;
import com.iqiyi.finance.bridge.model.api.AccountBridge;
import com.iqiyi.finance.bridge.model.api.ConfigBridge;
import com.iqiyi.finance.bridge.model.api.JumpBridge;
import com.iqiyi.finance.bridge.model.api.RouterBridge;

/**
 * 对外依赖注册中心
 */
public class BridgeRegistry {

    private RouterBridge routerBridge2;
    private AccountBridge accountBridge2;
    private JumpBridge jumpBridge2;
    private ConfigBridge configBridge2;

    public Context context;

    private BridgeRegistry() {
    }

    public static BridgeRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public RouterBridge getRouterBridge() {
        return this.routerBridge2;
    }

    public AccountBridge getAccountBridge() {
        return this.accountBridge2;
    }

    public JumpBridge getJumpBridge() {
        return this.jumpBridge2;
    }

    public ConfigBridge getConfigBridge() {
        return this.configBridge2;
    }

    public void configure(Context context, BridgeConfig config) {
        this.context = context;
        routerBridge2 = config.getRouterBridge();
        accountBridge2 = config.getAccountBridge();
        jumpBridge2 = config.getJumpBridge();
        configBridge2 = config.getConfigBridge();
    }

    private static class InstanceHolder {
        final static BridgeRegistry INSTANCE = new BridgeRegistry();
    }

}
