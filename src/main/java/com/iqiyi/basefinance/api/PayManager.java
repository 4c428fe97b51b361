/*
 * Process-wide holder for the Android context and the collaborators read from a Config2. The
 * nested holder class creates the single instance when getInstance first runs, and class
 * initialization ensures only one is built. The utils classes copy their provider into static
 * fields when they are first loaded, so init must run before any of them is touched.
 */
package com.iqiyi.basefinance.api;

import android.content.Context;

import com.iqiyi.basefinance.api.provider.InfoProvider;
import com.iqiyi.basefinance.api.provider.LoginNavigator;
import com.iqiyi.basefinance.api.provider.PageMarker;
import com.iqiyi.basefinance.api.provider.PingbackProvider;
import com.iqiyi.basefinance.api.provider.SapiService;

public class PayManager {

    public Context context;
    private InfoProvider clickable;
    private SapiService sapi;
    private LoginNavigator navigator;
    private PingbackProvider pingback;

    private PageMarker page;

    private PayManager() {}

    /**
     * Loaded only on the first getInstance call, which defers building the instance until then.
     */
    private static class InstanceHolder {
        static final PayManager instance = new PayManager();
    }

    public static PayManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Overwrites every reference from the config on each call; values the utils classes captured
     * earlier are not refreshed.
     */
    public void init(Context context, Config2 config) {
        this.context = context;
        page = config.getPage();
        clickable = config.getClickable();
        sapi = config.getSapi();
        navigator = config.getNavigator();
        pingback = config.getPingback();
    }

    public InfoProvider getClickable() {
        return clickable;
    }

    public SapiService getSapi() {
        return sapi;
    }

    public LoginNavigator getNavigator() {
        return navigator;
    }

    public PingbackProvider getPingback() {
        return pingback;
    }
}
