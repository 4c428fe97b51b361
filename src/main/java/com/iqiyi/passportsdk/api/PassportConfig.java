/*
 * Bundles the six host implementations the passport code needs: device info, HTTP client, user
 * store, actions, tools and theme. A Builder collects them with chained setters, and build hands
 * the Builder to the constructor, which copies each reference into a final field. A built config
 * therefore cannot be changed, and later Builder calls don't reach it. Nothing checks for null, so
 * any part not set stays null.
 */
package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.api.http.HttpClient2;

/**
 * 不同apm在初始化时需要传入的参数
 *
 */

public class PassportConfig {

    public final DeviceInfo2 deviceInfo;
    public final HttpClient2 httpClient;
    public final UserStore userStore;
    public final PassportAction passportAction;
    public final PassportTool passportTool;
    public final ThemeConfig themeConfig;

    /**
     * Public, so it can also be called with a Builder directly instead of through build().
     */
    public PassportConfig(Builder builder) {
        deviceInfo = builder.deviceInfo;
        httpClient = builder.httpClient;
        userStore = builder.userStore;
        passportAction = builder.passportAction;
        passportTool = builder.passportTool;
        themeConfig = builder.themeConfig;
    }

    public static class Builder {
        private DeviceInfo2 deviceInfo;
        private HttpClient2 httpClient;
        private UserStore userStore;
        private PassportAction passportAction;
        private PassportTool passportTool;
        private ThemeConfig themeConfig;

        public Builder setDeviceInfo(DeviceInfo2 deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setHttpClient(HttpClient2 httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder setUserStore(UserStore userStore) {
            this.userStore = userStore;
            return this;
        }

        public Builder setPassportAction(PassportAction passportAction) {
            this.passportAction = passportAction;
            return this;
        }

        public Builder setPassportTool(PassportTool passportTool) {
            this.passportTool = passportTool;
            return this;
        }

        public Builder setThemeConfig(ThemeConfig themeConfig) {
            this.themeConfig = themeConfig;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values.
         */
        public PassportConfig build() {
            return new PassportConfig(this);
        }
    }

}
