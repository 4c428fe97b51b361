package com.iqiyi.basepay.core.api;

/**
 * The host app's values that go into pay pingbacks.
 */
public abstract class PingbackInfo {

    /**
     * Each value comes from the host; this class adds no defaults.
     */
    public abstract String getChannelNo();

    public abstract String getQyidv2();

    public abstract String getSource();

    public abstract String getUuid();

    public abstract String getLang();

    public abstract String getVipStatus();
}
