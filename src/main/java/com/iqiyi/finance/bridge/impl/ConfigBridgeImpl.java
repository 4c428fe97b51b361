/*
 * Adapts the host's ConfigBridge to the payment module's PingbackProvider. Each getter looks up
 * the current bridge in BridgeRegistry and returns null when none is registered, so its values
 * follow whatever configure last set.
 */
package com.iqiyi.finance.bridge.impl;

import com.iqiyi.basefinance.api.provider.PingbackProvider;
import com.iqiyi.finance.bridge.BridgeRegistry;
import com.iqiyi.finance.bridge.model.api.ConfigBridge;

/**
 * 配置接口 适配器
 */
public class ConfigBridgeImpl implements PingbackProvider {
    @Override
    public String getKey() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getKey();
    }

    /**
     * This getter is answered by the bridge's getClientIdV2; every other getter calls the bridge
     * method of the same name.
     */
    @Override
    public String getQiyiIdV2() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getClientIdV2();
    }

    @Override
    public String getP1() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getP1();
    }

    @Override
    public String getDe() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getDe();
    }

    @Override
    public String getMode() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getMode();
    }

    @Override
    public String getHu() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getHu();
    }

    private ConfigBridge currentConfigBridge() {
        return BridgeRegistry.getInstance().getConfigBridge();
    }

}
