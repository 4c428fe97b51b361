/*
 * Holds the five collaborator interfaces that PayManager.init later copies out. Values are set
 * through the nested builder, whose setters each write straight into one Config2 instance and
 * return the builder for chaining. The fields are package-private, so outside this package only
 * the builder assigns them.
 */
package com.iqiyi.basefinance.api;

import com.iqiyi.basefinance.api.provider.InfoProvider;
import com.iqiyi.basefinance.api.provider.LoginNavigator;
import com.iqiyi.basefinance.api.provider.PageMarker;
import com.iqiyi.basefinance.api.provider.PingbackProvider;
import com.iqiyi.basefinance.api.provider.SapiService;

public class Config2 {
    SapiService sapi;

    public InfoProvider getClickable() {
        return clickable;
    }

    InfoProvider clickable;

    public SapiService getSapi() {
        return sapi;
    }

    public LoginNavigator getNavigator() {
        return navigator;
    }

    public PingbackProvider getPingback() {
        return pingback;
    }

    public PageMarker getPage() {
        return page;
    }

    LoginNavigator navigator;
    PingbackProvider pingback;
    PageMarker page;

    public static final class ConfigBuilder {
        /**
         * Created once per builder; every build call returns this same object, so setter calls
         * made after build still change a config already handed out.
         */
        private Config2 config = new Config2();


        public ConfigBuilder setClickable(InfoProvider clickable) {
            config.clickable = clickable;
            return this;
        }

        public ConfigBuilder setSapi(SapiService sapi) {
            config.sapi = sapi;
            return this;
        }

        public ConfigBuilder setNavigator(LoginNavigator navigator) {
            config.navigator = navigator;
            return this;
        }

        public ConfigBuilder setPingback(PingbackProvider pingback) {
            config.pingback = pingback;
            return this;
        }

        public Config2 build() {
            if (config == null) config = new Config2();
            return config;
        }
    }
}
