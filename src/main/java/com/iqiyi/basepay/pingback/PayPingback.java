/*
 * Concrete pingback that returns itself from self() and adds a fixed set of device, user and time
 * fields before each send. altPingback and gpayPingback are factories bound to two fixed
 * endpoints. Each getter reads from BaseInfoUtils, PingbackUtils, AuthInfo2 or StringUtils, or
 * returns a constant.
 */
package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PingbackUtils;
import com.iqiyi.basepay.util.StringUtils;

public class PayPingback extends BasePingback<PayPingback> {

    /**
     * Package-private factories; each call makes a fresh instance with its own empty parameter
     * map.
     */
    static PayPingback altPingback() {
        return new PayPingback("http://msg.pingback.example/v5/alt/act?");
    }

    static PayPingback gpayPingback() {
        return new PayPingback("http://msg.pingback.example/v5/mbd/gpay?");
    }

    public PayPingback(final String url) {
        super(url);
    }

    @Override
    protected PayPingback self() {
        return this;
    }

    @Override
    protected PayPingback addCommonParams() {
        // Each addParam skips keys already present, so values the caller set beforehand are kept.
        // For example, "u" and "p1" set in PingbackUtil.reportPayStep survive this step.
        addParam("p1", getP1())
             .addParam("u", getUserId())
             .addParam("pu", getPassportUser())
             .addParam("v", getVersion())
             .addParam("rn", getRequestNumber())
             .addParam("de", getDeviceId())
             .addParam("pru", getPruKind())
             .addParam("hu", getHu())
             .addParam("bstp", getBstpValue())
             .addParam("mkey", getMkey())
             .addParam("stime", getStime())
             .addParam("mod", getMod())
             .addParam("ua_model", getUaModel())
             .addParam("qyidv2", getQyidv2());
        return this;
    }

    public String getP1() {
        return PingbackUtils.getP1();
    }

    public String getUserId() {
        return BaseInfoUtils.getAppVersion();
    }

    public String getPassportUser() {
        // Maps an empty passport user to an empty string.
        return StringUtils.isEmpty(AuthInfo2.getPassportUser()) ? "" : AuthInfo2.getPassportUser();
    }

    public String getVersion() {
        return BaseInfoUtils.getSource();
    }

    public String getRequestNumber() {
        // Millisecond timestamp as text. String.valueOf of a long is never empty, so the empty
        // branch is not taken; the clock is read again for the value that is returned.
        return StringUtils.isEmpty(String.valueOf(System.currentTimeMillis()))
                ? "" : String.valueOf(System.currentTimeMillis());
    }

    public String getDeviceId() {
        return PingbackUtils.getDe();
    }

    public String getPruKind() {
        return "NA";
    }

    public String getHu() {
        return PingbackUtils.getHu();
    }

    public String getBstpValue() {
        return "0";
    }

    public String getMkey() {
        return PingbackUtils.getKey();
    }

    public String getMod() {
        return PingbackUtils.getMode();
    }

    public String getStime() {
        // Same timestamp logic as getRequestNumber, read at its own moment, so "rn" and "stime"
        // can differ by a few milliseconds.
        return StringUtils.isEmpty(String.valueOf(System.currentTimeMillis()))
                ? "" : String.valueOf(System.currentTimeMillis());
    }

    public String getUaModel() {
        return StringUtils.isEmpty(StringUtils.getModel()) ? "" : StringUtils.getModel();
    }

    public String getQyidv2() {
        return PingbackUtils.getQiyiIdV2();
    }
}
