/*
 * Process-wide singleton holding the host's four bridge implementations and a Context.
 * PayInitializer fills it through configure, and the adapter classes read their bridge from it on
 * every call. A getter returns null until configure has run, or when the config left that bridge
 * unset.
 */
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

    private RouterBridge routerBridge;
    private AccountBridge accountBridge;
    private JumpBridge jumpBridge;
    private ConfigBridge configBridge;

    public Context context;

    private BridgeRegistry() {
    }

    public static BridgeRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public RouterBridge getRouterBridge() {
        return this.routerBridge;
    }

    public AccountBridge getAccountBridge() {
        return this.accountBridge;
    }

    public JumpBridge getJumpBridge() {
        return this.jumpBridge;
    }

    public ConfigBridge getConfigBridge() {
        return this.configBridge;
    }

    /**
     * Replaces all four bridges at once, so a later call with a sparser config clears bridges set
     * earlier. config must not be null.
     */
    public void configure(Context context, BridgeConfig config) {
        this.context = context;
        routerBridge = config.getRouterBridge();
        accountBridge = config.getAccountBridge();
        jumpBridge = config.getJumpBridge();
        configBridge = config.getConfigBridge();
    }

    private static class InstanceHolder {
        final static BridgeRegistry INSTANCE = new BridgeRegistry();
    }

}
