/*
 * Static entry points for pay pingbacks, with two shared instances that live for the whole
 * process. The alt instance collects parameters across addParam calls until something sends it.
 * reportPayStep fills the gpay instance with device, user and payment fields and sends it at once.
 * create, altPingback and newPingback instead return a fresh alt instance holding one parameter.
 */
package com.iqiyi.basepay.pingback;

import android.os.Build;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PingbackUtils;
import com.iqiyi.basepay.util.StringUtils;

public class PingbackUtil {
    //altact数据回传
    private static PayPingback altPingback = PayPingback.altPingback();
    private static PayPingback gpayPingback = PayPingback.gpayPingback();

    public static PayPingback addParam(String key, String value) {
        // Adds to the shared instance, so parameters from different callers pile up until send
        // clears them, and a repeated key keeps its first value.
        return altPingback.addParam(key, value);
    }

    public static void reportPayStep(String step, String cash, String partner, String responseCode,
                                     String pay, String appId, String fail) {
        gpayPingback.addParam("p1", PingbackUtils.getP1());
        // Setting "u" before send means addCommonParams cannot replace it with its own value; the
        // same holds for every key set here.
        gpayPingback.addParam("u", gpayPingback.getQyidv2());
        gpayPingback.addParam("pu", gpayPingback.getPassportUser());
        gpayPingback.addParam("os", Build.VERSION.RELEASE); //系统版本
        gpayPingback.addParam("v", BaseInfoUtils.getSource()); //APP版本号
        gpayPingback.addParam("mkey", PingbackUtils.getKey());
        gpayPingback.addParam("mod", PingbackUtils.getMode());
        gpayPingback.addParam("net_work", StringUtils.getNetworkType());
        gpayPingback.addParam("qyidv2", PingbackUtils.getQiyiIdV2());
        gpayPingback.addParam("ua_model", StringUtils.getModel());
        gpayPingback.addParam("step", step);
        gpayPingback.addParam("cash", cash);
        gpayPingback.addParam("partner", partner);
        gpayPingback.addParam("response_code", responseCode);
        gpayPingback.addParam("pay", pay);
        gpayPingback.addParam("appid",appId);
        gpayPingback.addParam("fail",fail);
        gpayPingback.addParam("psv", "1.2.0");
        gpayPingback.send();
    }

    public static PayPingback create(String key, String value) {
        return PayPingback.altPingback().addParam(key, value);
    }

    public static PayPingback altPingback(String key, String value) {
        return PayPingback.altPingback().addParam(key, value);
    }

    public static PayPingback newPingback(String key, String value) {
        return PayPingback.altPingback().addParam(key, value);
    }
}
