/*
 * Adapts the SapiService account interface to whichever AccountBridge the BridgeRegistry singleton
 * holds, looking it up on every call instead of caching it. Each method forwards to that bridge
 * and, when none is registered, returns null or false or does nothing.
 */
package com.iqiyi.finance.bridge.impl;

import android.os.Parcelable;

import com.iqiyi.basefinance.api.BaseModel;
import com.iqiyi.basefinance.api.provider.SapiService;
import com.iqiyi.finance.bridge.BridgeRegistry;
import com.iqiyi.finance.bridge.model.api.AccountBridge;

/**
 * 获取当前登录用户接口 适配器
 */
public class AccountBridgeImpl implements SapiService {

    @Override
    public Parcelable getAccount() {
        return currentAccountBridge() == null ? null : currentAccountBridge().getAccountInfo();
    }

    @Override
    public void logout() {
        if (currentAccountBridge() != null) {
            currentAccountBridge().logout();
        }
    }

    @Override
    public boolean isLoggedIn() {
        return currentAccountBridge() == null ? false : currentAccountBridge().isLoggedIn();
    }

    @Override
    public String getUss() {
        // The Uss value handed to callers is the bridge's auth cookie.
        return currentAccountBridge() == null ? null : currentAccountBridge().getAuthCookie();
    }

    @Override
    public String getUid() {
        return currentAccountBridge() == null ? null : currentAccountBridge().getUserId();
    }

    @Override
    public void login(String url, BaseModel baseModel) {
        if (currentAccountBridge() != null) {
            // Login is forwarded as queryAccount with the same url and model.
            currentAccountBridge().queryAccount(url, baseModel);
        }
    }

    /**
     * Fetched fresh each time, so a bridge registered after this adapter exists is still used.
     */
    private AccountBridge currentAccountBridge() {
        return BridgeRegistry.getInstance().getAccountBridge();
    }

}
