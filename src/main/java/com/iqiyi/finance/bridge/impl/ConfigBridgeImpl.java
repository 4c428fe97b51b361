package com.iqiyi.finance.bridge.impl;

import com.iqiyi.basefinance.api.provider.PingbackProvider;
import com.iqiyi.finance.bridge.BridgeRegistry;
import com.iqiyi.finance.bridge.model.api.ConfigBridge;

/**
 * 配置接口 适配器
 */
public class ConfigBridgeImpl implements PingbackProvider {
    @Override
    public String getName() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getName();
    }

    @Override
    public String getTitle() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getTitle();
    }

    @Override
    public String getDescription() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getDescription();
    }

    @Override
    public String getIcon() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getIcon();
    }

    @Override
    public String getUrl() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getUrl();
    }

    @Override
    public String getExtra() {
        return currentConfigBridge() == null ? null : currentConfigBridge().getExtra();
    }

    private ConfigBridge currentConfigBridge() {
        return BridgeRegistry.getInstance().getConfigBridge();
    }

}
