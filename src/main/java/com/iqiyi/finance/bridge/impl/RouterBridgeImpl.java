package com.iqiyi.finance.bridge.impl;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basefinance.api.model.WebPageParams;
import com.iqiyi.basefinance.api.service.Clickable;
import com.iqiyi.finance.bridge.BridgeRegistry;
import com.iqiyi.finance.bridge.model.api.RouterBridge;

/**
 * 路由接口 适配器
 */
public class RouterBridgeImpl implements Clickable {

    @Override
    public int getCode() {
        return currentRouterBridge() == null ? 0 : currentRouterBridge().getCode();
    }

    @Override
    public void launchPage(Context context, WebPageParams params) {
        if (currentRouterBridge() != null) {
            currentRouterBridge().launchPage(context, params);
        }
    }

    @Override
    public boolean isEnabled() {
        return currentRouterBridge() == null ? false : currentRouterBridge().isEnabled();
    }

    @Override
    public String getVersion() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getVersion();
    }


    @Override
    public String getAppId() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getAppId();
    }

    @Override
    public String getPlatform() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getPlatform();
    }

    @Override
    public String getDeviceId() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getDeviceId();
    }

    @Override
    public String getUserAgent() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getUserAgent();
    }

    @Override
    public String getSessionId() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getSessionId();
    }

    @Override
    public boolean isDebug() {
        return currentRouterBridge() == null ? false : currentRouterBridge().isDebug();
    }

    @Override
    public String getChannel() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getChannel();
    }

    @Override
    public String getLanguage() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getLanguage();
    }

    @Override
    public String getRegion() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getRegion();
    }

    @Override
    public void onEnter(Activity activity) {
        if (currentRouterBridge() != null) {
            currentRouterBridge().onEnter(activity);
        }
    }

    @Override
    public void onExit(Activity activity) {
        if (currentRouterBridge() != null) {
            currentRouterBridge().onExit(activity);
        }
    }

    @Override
    public String getToken() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getToken();
    }

    @Override
    public String getSecret() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getSecret();
    }

    @Override
    public String getEnvironment() {
        return currentRouterBridge() == null ? null : currentRouterBridge().getEnvironment();
    }

    private RouterBridge currentRouterBridge() {
        return BridgeRegistry.getInstance().getRouterBridge();
    }

    @Override
    public void launchRoute(Context context, String url, String param) {
        if (currentRouterBridge() != null) {
            currentRouterBridge().launchRoute(context, url, param);
        }
    }

}
