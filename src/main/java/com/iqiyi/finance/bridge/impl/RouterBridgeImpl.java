/*
 * Adapts the host's RouterBridge to the payment module's InfoProvider. Every method fetches the
 * bridge from BridgeRegistry at call time; when none is set, getters return null, false or 0, and
 * actions do nothing. Most getters forward to a RouterBridge method with a different name, so the
 * pairing in each body decides which host value is returned, not the getter's name.
 */
package com.iqiyi.finance.bridge.impl;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.provider.InfoProvider;
import com.iqiyi.finance.bridge.BridgeRegistry;
import com.iqiyi.finance.bridge.model.api.RouterBridge;

/**
 * 路由接口 适配器
 */
public class RouterBridgeImpl implements InfoProvider {

    /**
     * Returns 0 rather than null when no bridge is registered, because the interface returns an
     * int.
     */
    @Override
    public int getPlatform() {
        return currentRouterBridge() == null ? 0 : currentRouterBridge().getAppId();
    }

    @Override
    public void openWebview(Context context, WebPageParams params) {
        if (currentRouterBridge() != null) {
            currentRouterBridge().toWebview(context, params);
        }
    }

    @Override
    public boolean isAuthenticated() {
        return currentRouterBridge() == null ? false : currentRouterBridge().isSupported();
    }

    @Override
    public String getNickname() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getClientId();
    }


    @Override
    public String getAvatarUrl() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getUserId();
    }

    @Override
    public String getPhone() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getAuthCode();
    }

    @Override
    public String getEmail() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getPlatform();
    }

    @Override
    public String getIdCard() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getSource();
    }

    @Override
    public String getBankCard() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getAppVersion();
    }

    @Override
    public boolean isVerified() {
        return currentRouterBridge() == null ? false : currentRouterBridge().isDebug();
    }

    @Override
    public String getToken() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getLanguage();
    }

    @Override
    public String getSecret() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getRegion();
    }

    @Override
    public String getLevel() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getNetwork();
    }

    /**
     * Activity-bound actions forward only when a bridge is set; otherwise the phone flow is
     * skipped without any feedback.
     */
    @Override
    public void bindPhone(Activity activity) {
        if (currentRouterBridge() != null) {
            currentRouterBridge().bindPhone(activity);
        }
    }

    @Override
    public void changePhone(Activity activity) {
        if (currentRouterBridge() != null) {
            currentRouterBridge().changePhone(activity);
        }
    }

    /**
     * These three take the bridge's agent, country and time zone values respectively.
     */
    @Override
    public String getMobile() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getAgent();
    }

    @Override
    public String getRegion() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getCountry();
    }

    @Override
    public String getCountry() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getTimeZone();
    }

    /**
     * Read fresh on each call, so a later configure takes effect at once. Each method calls it
     * twice: once for the null check and once for the call itself.
     */
    private RouterBridge currentRouterBridge() {
        return BridgeRegistry.getInstance().getRouterBridge();
    }

    /**
     * Forwards url and param unchanged; without a bridge the request is dropped silently.
     */
    @Override
    public void openRegisterPage(Context context, String url, String param) {
        if (currentRouterBridge() != null) {
            currentRouterBridge().toRegisterPage(context, url, param);
        }
    }

}
