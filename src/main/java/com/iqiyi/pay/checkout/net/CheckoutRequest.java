/*
 * Builds the POST request that fetches checkout data for a single-video purchase.
 * PayVipInfoUtils.isTwMode picks the endpoint path, the API version and the language parameters.
 * The request carries the signed-in user's auth cookie and user id, is parsed by
 * CheckoutResultParser and has max retries set to 1. CheckoutPresenter.loadCheckout builds it and
 * enqueues it.
 */
package com.iqiyi.pay.checkout.net;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.api.BaseApi;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.pay.checkout.model.CheckoutResult;
import com.iqiyi.pay.checkout.parser.CheckoutResultParser;
import com.velreren.http.core.Request2;

public class CheckoutRequest extends BaseApi {
    public static Request2<CheckoutResult> buildCheckoutRequest(String aid, String pid, String serviceCode) {
        String urlPath;
        String version;
        // TW mode uses twVodCheckout with version 1.0, and any other mode uses vodCheckout with
        // version 3.0.
        if (PayVipInfoUtils.isTwMode()) {
            urlPath = "twVodCheckout.action";
            version = "1.0";
        } else {
            urlPath = "vodCheckout.action";
            version = "3.0";
        }
        String url = "https://store.example/client/store/" + urlPath;
        Request2.Builder builder = new Request2.Builder<CheckoutResult>()
                .setUrl(url)
                .addParam("serviceCode", serviceCode)
                .addParam("aid", aid)
                .addParam("pid", pid)
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .addParam("version", version)
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("uid", AuthInfo2.getUserId())
                .setParser(new CheckoutResultParser())
                .setMethod(Request2.HttpMethod.POST)
                .setType(CheckoutResult.class)
                .setMaxRetries(1);
        // The lang and app_lm pair follows the same TW check as the endpoint: zh_TW and tw in TW
        // mode, zh_CN and cn otherwise.
        if (PayVipInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW").addParam("app_lm", "tw");
        } else {
            builder.addParam("lang", "zh_CN").addParam("app_lm", "cn");
        }
        return builder.build();
    }
}
