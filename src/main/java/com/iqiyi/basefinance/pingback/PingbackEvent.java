/*
 * Concrete pingback that posts to a fixed endpoint; the two factory methods differ only in URL.
 * withCommonParams adds nothing and returns this so chained addParam calls keep working.
 * withExtraParams, run by send, appends the device, user and time fields gathered from the getters
 * below.
 */
package com.iqiyi.basefinance.pingback;

import android.text.TextUtils;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.api.utils.PingbackInfoUtils;
import com.iqiyi.basefinance.bridge.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;

public class PingbackEvent extends PingBack {
    @Override
    protected PingBack commonParams() {
        return withCommonParams();
    }

    @Override
    protected PingBack extraParams() {
        return withExtraParams();
    }

    static PingbackEvent createAltPingBack() {
        return new PingbackEvent("https://msg.pingback.example/v5/alt/act?");
    }

    static PingbackEvent createGpayPingBack() {
        return new PingbackEvent("https://msg.pingback.example/v5/mbd/gpay?");
    }

    public PingbackEvent(final String url) {
        super(url);
    }

    protected PingbackEvent withCommonParams() {
        return this;
    }

    protected PingbackEvent withExtraParams() {
        // Runs just before serialising. Because addParam keeps the first value, any of these keys
        // the caller set earlier keeps the caller's value.
        addParam("p1", getPlatform())
                .addParam("u", getUid())
                .addParam("pu", getPassportUid())
                .addParam("v", getVersion())
                .addParam("rn", getTimestamp())
                .addParam("de", getDeviceId())
                .addParam("pru", getPreviousPage())
                .addParam("hu", getHuid())
                .addParam("bstp", getBusinessType())
                .addParam("mkey", getMobileKey())
                .addParam("stime", getSendTime())
                .addParam("mod", getModel())
                .addParam("ua_model", getUaModel())
                .addParam("qyidv2", getQyIdV2());
        return this;
    }

    public String getPlatform() {
        return PingbackInfoUtils.getP1();
    }

    public String getUid() {
        return BaseInfoUtils.getBankCard();
    }

    public String getPassportUid() {
        // A null or empty channel yields "", so pu is always present in the payload.
        return (!TextUtils.isEmpty(LoginManager.getChannel())) ? LoginManager.getChannel() : "";
    }

    public String getVersion() {
        return BaseInfoUtils.getIdCard();
    }

    public String getTimestamp() {
        // String.valueOf of a long is never empty, so this always returns the current epoch
        // milliseconds as a decimal string.
        return (!TextUtils.isEmpty(String.valueOf(System.currentTimeMillis()))) ? String.valueOf(System.currentTimeMillis()) : "";
    }

    public String getDeviceId() {
        return PingbackInfoUtils.getDe();
    }

    public String getPreviousPage() {
        // Fixed value for pru; bstp below is likewise fixed at "0".
        return "NA";
    }

    public String getHuid() {
        return PingbackInfoUtils.getHu();
    }

    public String getBusinessType() {
        return "0";
    }

    public String getMobileKey() {
        return PingbackInfoUtils.getKey();
    }

    public String getModel() {
        return PingbackInfoUtils.getMode();
    }

    public String getSendTime() {
        // The clock is read separately from rn, so stime can be a few milliseconds later than rn
        // in the same event.
        return (!TextUtils.isEmpty(String.valueOf(System.currentTimeMillis()))) ? String.valueOf(System.currentTimeMillis()) : "";
    }

    public String getUaModel() {
        // Calls CommonUtils.getDeviceModel() twice; an empty or null model gives "".
        return (!TextUtils.isEmpty(CommonUtils.getDeviceModel())) ? CommonUtils.getDeviceModel() : "";
    }

    public String getQyIdV2() {
        return PingbackInfoUtils.getQiyiIdV2();
    }
}
