/*
 * Adapts the host's JumpBridge to the payment module's LoginNavigator: login requests go to
 * launchPage and pay-register URLs go to jumpToUrl. Each call fetches the bridge from
 * BridgeRegistry and does nothing when none is set.
 */
package com.iqiyi.finance.bridge.impl;

import android.content.Context;

import com.iqiyi.basefinance.api.BaseModel;
import com.iqiyi.basefinance.api.provider.LoginNavigator;
import com.iqiyi.finance.bridge.BridgeRegistry;
import com.iqiyi.finance.bridge.model.api.JumpBridge;

/**
 * 路由跳转接口 适配器
 */
public class JumpBridgeImpl implements LoginNavigator {

    @Override
    public void openLoginPage(Context context, BaseModel baseModel) {
        if (currentJumpBridge() != null) {
            currentJumpBridge().launchPage(context, baseModel);
        }
    }

    @Override
    public void openPayRegister(Context context, String h5Url) {
        if (currentJumpBridge() != null) {
            currentJumpBridge().jumpToUrl(context, h5Url);
        }
    }

    private JumpBridge currentJumpBridge() {
        return BridgeRegistry.getInstance().getJumpBridge();
    }

}
