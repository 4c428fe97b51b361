/*
 * Carries the host-app hooks that PayManager.init copies into its singleton. Values are set
 * through Builder, which writes straight into the single PayConfig it creates. The Builder sets
 * only BaseInfo, PingbackInfo and InitCallback, so the other fields stay null unless code in this
 * package assigns them through package access. PayManager.init rejects a config that lacks
 * BaseInfo or InitCallback.
 */
package com.iqiyi.basepay.core;

import com.iqiyi.basepay.core.api.AutoRenewInfo;
import com.iqiyi.basepay.core.api.BaiduInfo;
import com.iqiyi.basepay.core.api.BaseInfo;
import com.iqiyi.basepay.core.api.FinanceInfo;
import com.iqiyi.basepay.core.api.PaySdk;
import com.iqiyi.basepay.core.api.PingbackInfo;
import com.iqiyi.basepay.core.api.TwVipInfo;

public class PayConfig {

    BaseInfo baseInfo;
    BaiduInfo baiduInfo;
    FinanceInfo financeInfo;
    PingbackInfo pingbackInfo;
    PaySdk sdk;
    AutoRenewInfo autoRenewInfo;
    TwVipInfo twVipInfo;
    InitCallback initCallback;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public BaiduInfo getBaiduInfo() {
        return baiduInfo;
    }

    public FinanceInfo getFinanceInfo() {
        return financeInfo;
    }

    public PingbackInfo getPingbackInfo() {
        return pingbackInfo;
    }

    public PaySdk getSdk() {
        return sdk;
    }

    public AutoRenewInfo getAutoRenewInfo() {
        return autoRenewInfo;
    }

    public TwVipInfo getTwVipInfo() {
        return twVipInfo;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public static final class Builder {
        /**
         * Created once per Builder, and every setter writes into this same object.
         */
        private PayConfig config = new PayConfig();

        public Builder() {
        }

        /**
         * APP基本信息：必须要设置的参数
         */
        public Builder setBaseInfo(BaseInfo baseInfo) {
            config.baseInfo = baseInfo;
            return this;
        }

        /**
         * 获取p1等公共参数信息
         */
        public Builder setPingbackInfo(PingbackInfo pingbackInfo) {
            config.pingbackInfo = pingbackInfo;
            return this;
        }

        /**
         * 初始化支付回调：必须要设置的参数
         */
        public Builder setInitCallback(InitCallback initCallback) {
            config.initCallback = initCallback;
            return this;
        }

        /**
         * Returns the same instance on every call, so a setter called after build also changes
         * configs already returned. Use a new Builder to get a separate config.
         */
        public PayConfig build() {
            if (null == config) {
                config = new PayConfig();
            }
            return config;
        }
    }
}
