/*
 * Settings bundle that is built through its Builder and handed to BaseInfoUtils.toWebview. Every
 * field starts as an empty string or false, so a setter that is never called leaves that default.
 * Builder.build returns the builder's single instance, so setters called after build still change
 * the object already returned.
 */
package com.iqiyi.basepay.core.appinfo;

public class AppInfo {
    private String appKey = "";
    private String channel = "";
    private boolean logEnabled = false;
    private boolean sandboxEnabled = false;
    private boolean offlineEnabled = false;


    public static final class Builder {
        /**
         * The Builder creates this once, and every setter writes into it directly.
         */
        private AppInfo config = new AppInfo();

        public Builder() {
        }

        public Builder setAppKey(String appKey){
            config.appKey = appKey;
            return this;
        }

        public Builder setChannel(String channel){
            config.channel = channel;
            return this;
        }

        public Builder setLogEnabled(boolean enabled) {
            config.logEnabled = enabled;
            return this;
        }

        public Builder setSandboxEnabled(boolean enabled) {
            config.sandboxEnabled = enabled;
            return this;
        }

        public Builder setOfflineEnabled(boolean enabled) {
            config.offlineEnabled = enabled;
            return this;
        }

        /**
         * Repeated calls return the same object rather than copies.
         */
        public AppInfo build(){
            if (null == config){
                config = new AppInfo();
            }
            return config;
        }
    }
}
