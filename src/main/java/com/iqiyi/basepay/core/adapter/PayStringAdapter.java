/*
 * Config bridge whose getters each return the matching PingbackUtils value unchanged on every
 * call, with no caching; the bridge's client id v2 is read from PingbackUtils.getQiyiIdV2.
 */
package com.iqiyi.basepay.core.adapter;

import com.iqiyi.basepay.core.utils.PingbackUtils;
import com.iqiyi.finance.bridge.model.api.ConfigBridge;

public class PayStringAdapter implements ConfigBridge {
    @Override
    public String getKey() {
        return PingbackUtils.getKey();
    }

    @Override
    public String getClientIdV2() {
        return PingbackUtils.getQiyiIdV2();
    }

    @Override
    public String getP1() {
        return PingbackUtils.getP1();
    }

    @Override
    public String getDe() {
        return PingbackUtils.getDe();
    }

    @Override
    public String getMode() {
        return PingbackUtils.getMode();
    }

    @Override
    public String getHu() {
        return PingbackUtils.getHu();
    }
}
