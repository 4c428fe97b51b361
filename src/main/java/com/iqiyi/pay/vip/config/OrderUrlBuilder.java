/*
 * Turns a PayParams object into an app-scheme order-page URI. The query string carries fifteen
 * parameters in a fixed order, and each value is read from one getter and encoded.
 */
package com.iqiyi.pay.vip.config;

import com.iqiyi.basepay.util.StringUtils;

import org.velreren.android.video.pay.model.PayParams;

public class OrderUrlBuilder {
    /**
     * Builds the order page URI from the pay parameters.
     */
    public static String buildOrderUrl(PayParams params) {
        // Values are URL-encoded (an unset one as the text "null"); the page decodes them again.
        StringBuilder sb = new StringBuilder();
        // Each query key takes the getter on its own line, and the key names and getter names
        // differ: pid carries getReturnUrl, amount carries getExtra and platform carries getPrice.
        // The last pair has no trailing ampersand, so a parameter added after rpage needs one
        // first. params must be non-null, since every getter is called on it directly.
        sb.append("iqiyi://mobile/payment/order").append("?")
                .append("pid=").append(StringUtils.urlEncode(String.valueOf(params.getReturnUrl()))).append("&")
                .append("serviceCode=").append(StringUtils.urlEncode(String.valueOf(params.getLang()))).append("&")
                .append("aid=").append(StringUtils.urlEncode(String.valueOf(params.getUserId()))).append("&")
                .append("fr=").append(StringUtils.urlEncode(String.valueOf(params.getToken()))).append("&")
                .append("fc=").append(StringUtils.urlEncode(String.valueOf(params.getDeviceId()))).append("&")
                .append("fv=").append(StringUtils.urlEncode(String.valueOf(params.getAppVersion()))).append("&")
                .append("test=").append(StringUtils.urlEncode(String.valueOf(params.getClientIp()))).append("&")
                .append("expCard=").append(StringUtils.urlEncode(String.valueOf(params.getCallbackUrl()))).append("&")
                .append("vipCashierType=").append(StringUtils.urlEncode(String.valueOf(params.getRemark()))).append("&")
                .append("autorenewtype=").append(StringUtils.urlEncode(String.valueOf(params.getPlatform()))).append("&")
                .append("amount=").append(StringUtils.urlEncode(String.valueOf(params.getExtra()))).append("&")
                .append("vippayautorenew=").append(StringUtils.urlEncode(String.valueOf(params.getSignType()))).append("&")
                .append("platform=").append(StringUtils.urlEncode(String.valueOf(params.getPrice()))).append("&")
                .append("rseat=").append(StringUtils.urlEncode(String.valueOf(params.getChannel()))).append("&")
                .append("rpage=").append(StringUtils.urlEncode(String.valueOf(params.getBizId())));
        return sb.toString();
    }
}
