/*
 * Value object holding the four host bridges, filled through its Builder and read by
 * PayInitializer and BridgeRegistry. The fields are package-private, so only the Builder or
 * same-package code sets them, and any bridge left unset stays null.
 */
package com.iqiyi.finance.bridge.model;

import com.iqiyi.finance.bridge.model.api.AccountBridge;
import com.iqiyi.finance.bridge.model.api.ConfigBridge;
import com.iqiyi.finance.bridge.model.api.JumpBridge;
import com.iqiyi.finance.bridge.model.api.RouterBridge;

public class BridgeConfig {

    RouterBridge routerBridge;

    AccountBridge accountBridge;

    JumpBridge jumpBridge;

    ConfigBridge configBridge;

    public BridgeConfig() {}

    public RouterBridge getRouterBridge() {
        return routerBridge;
    }

    public AccountBridge getAccountBridge() {
        return accountBridge;
    }

    public JumpBridge getJumpBridge() {
        return jumpBridge;
    }

    public ConfigBridge getConfigBridge() {
        return configBridge;
    }

    /**
     * One Builder wraps one BridgeConfig, and build returns that same object every time. Setters
     * called after build therefore still change a config that was already handed out.
     */
    public final static class Builder {

        private BridgeConfig config;

        public Builder() {
            this.config = new BridgeConfig();
        }

        /**
         * PayInitializer requires the router bridge; if it is left null, initialization skips
         * everything.
         */
        public Builder setRouterBridge(RouterBridge routerBridge) {
            config.routerBridge = routerBridge;
            return this;
        }

        public Builder setAccountBridge(AccountBridge accountBridge) {
            config.accountBridge = accountBridge;
            return this;
        }

        public Builder setJumpBridge(JumpBridge jumpBridge) {
            config.jumpBridge = jumpBridge;
            return this;
        }

        public Builder setConfigBridge(ConfigBridge configBridge) {
            config.configBridge = configBridge;
            return this;
        }

        public BridgeConfig build() {
            if (this.config == null) {
                this.config = new BridgeConfig();
            }
            return config;
        }

    }

}
