/*
 * Builds ready-to-send Request2 objects for the VIP store and activity endpoints. Each static
 * method returns a request that has not been sent yet; callers enqueue it, as
 * PayNavigator.fetchCoupon does with createPresentReceiveRequest. Every request is a POST that
 * carries the auth cookie from AuthInfo2 and the boss platform from PayVipInfoUtils, and pairs its
 * response model type with the parser that produces it. Session and device values are read when
 * the method runs, so a request built before login or logout carries the values from that moment.
 */
package com.iqiyi.pay.vip.request;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.api.BaseApi;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.facade.PayFacade;
import com.iqiyi.pay.vip.model3.DetailResponse;
import com.iqiyi.pay.vip.model3.VipHomeInfo;
import com.iqiyi.pay.vip.model3.VipPageInfo;
import com.iqiyi.pay.vip.model3.VipTypeResult;
import com.iqiyi.pay.vip.parser2.DetailParser;
import com.iqiyi.pay.vip.parser2.HomeParser;
import com.iqiyi.pay.vip.parser2.VipPageParser;
import com.iqiyi.pay.vip.parser2.VipTypeParser;
import com.iqiyi.pay.vip.request.params.CheckoutParams;
import com.velreren.http.core.Request2;

import java.net.URLEncoder;

public class VipRequestFactory extends BaseApi {

    /**
     * Chooses the endpoint from params.appLm. "oversea" selects overseaCheckout with app_lm
     * "oversea" and version "1.0". Any other value selects androidCheckout with version "4.0".
     * params.appLm must be non-null because equals is called on it.
     */
    public static Request2<VipPageInfo> createCheckoutRequest(CheckoutParams params) {
        String postUrl = "client/store/mobile/androidCheckout.action";
        final boolean isOversea = params.appLm.equals("oversea");
        if (isOversea)
            postUrl = "client/store/mobile/overseaCheckout.action";

        // The builder is the raw type, so the variant-specific params can be added below and
        // build's result is returned as Request2<VipPageInfo> through an unchecked conversion. The
        // request retries up to 20 times.
        Request2.RequestBuilder builder = new Request2.RequestBuilder<>()
                .setUrl("" + postUrl)
                .addParam("pid", params.pid)
                .addParam("amount", params.amount)
                .addParam("", params.peopleIds)
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .addParam("couponCode", params.couponCode)
                .addParam("", AuthInfo2.getAuthCookie())
                .addParam("useCoupon", params.useCoupon)
                .addParam("phone", AuthInfo2.getPhone())
                .addParam("pass_uid", PayFacade.getVersion())
                .addParam("", params.expCard)
                .addParam("", params.trips)
                .addParam("device_id", BaseInfoUtils.getDeviceId())
                .addParam("selectMonthsShowType", "1")
                .addParam("serviceCode", params.serviceCode)
                .addParam("vipType", params.vipType)
                .addParam("payAutoRenew", params.payAutoRenew)
                .addParam("clientVersion", BaseInfoUtils.getClientVersion())
                .addParam("cuid", AuthInfo2.getUid())
                .addParam("lang", "")
                .addParam("cellphoneModel", URLEncoder.encode(StringUtils.getDeviceModel()))
                .addParam("", BaseInfoUtils.getAgent())
                .setParser(new VipPageParser())
                .setType(VipPageInfo.class)
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(20);

        // The app_lm and version params depend on the endpoint variant, so they are appended to
        // the same builder after the shared chain.
        if (isOversea) {
            builder.addParam("app_lm", "oversea");
            builder.addParam("version", "1.0");
        } else {
            builder.addParam("app_lm", "");
            builder.addParam("version", "4.0");
        }

        return builder.build();
    }

    /**
     * Posts to the fixed subscribe endpoint with version "7.0" and type "json". It sets a connect
     * timeout of 20000, read and write timeouts of 5000, and at most 1 retry. The reply is parsed
     * by VipPageParser, the same parser the checkout request uses.
     */
    public static Request2<VipPageInfo> createSubscribeRequest(CheckoutParams params) {
        return new Request2.RequestBuilder<VipPageInfo>()
                .setUrl("https://store.example/client/store/mobile/tw_subscribe.action")
                .addParam("cversion", BaseInfoUtils.getClientVersion())
                .addParam("serviceCode", params.serviceCode)
                .addParam("pid", params.pid)
                .addParam("amount", params.amount)
                .addParam("", AuthInfo2.getAuthCookie())
                .addParam("uid", AuthInfo2.getUid())
                .addParam("", params.peopleIds)
                .addParam("", params.expCard)
                .addParam("", params.expCardType)
                .addParam("couponCode", params.couponCode)
                .addParam("useCoupon", params.useCoupon)
                .addParam("version", "7.0")
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .addParam("type", "json")
                .addParam("lang", "")
                .addParam("app_lm", "")
                .addParam("selectMonthsShowType", "1")
                .addParam("payAutoRenew", params.payAutoRenew)
                .setMethod(Request2.HttpMethod.POST)
                .setConnectTimeout(20000)
                .setWriteTimeout(5000)
                .setReadTimeout(5000)
                .setMaxRetries(1)
                .setType(VipPageInfo.class)
                .setParser(new VipPageParser())
                .build();
    }

    /**
     * vipType is sent unchanged. VipTypeParser turns the reply into a VipTypeResult, whose code
     * field fetchCoupon in PayNavigator checks.
     */
    public static Request2<VipTypeResult> createPresentReceiveRequest(String vipType) {
        return new Request2.RequestBuilder<VipTypeResult>()
                .setUrl("https://store.example/api/external/present/receive.action")
                .addParam("", AuthInfo2.getAuthCookie())
                .addParam("vipType", vipType)
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .setMethod(Request2.HttpMethod.POST)
                .setType(VipTypeResult.class)
                .setParser(new VipTypeParser())
                .build();
    }

    /**
     * markCode is sent as the vipType param alongside the device id and client version. HomeParser
     * turns the reply into VipHomeInfo.
     */
    public static Request2<VipHomeInfo> createMultiVipTypeInfoRequest(String markCode) {
        return new Request2.RequestBuilder<VipHomeInfo>()
                .setUrl("https://store.example/client/store/queryMultiVipTypeInfo.action")
                .addParam("", AuthInfo2.getAuthCookie())
                .addParam("vipType", markCode)
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .addParam("clientVersion", BaseInfoUtils.getClientVersion())
                .addParam("version", "1.0")
                .addParam("lang", "")
                .addParam("app_lm", "")
                .addParam("device_id", BaseInfoUtils.getDeviceId())
                .setMethod(Request2.HttpMethod.POST)
                .setType(VipHomeInfo.class)
                .setParser(new HomeParser())
                .build();
    }

    /**
     * version is sent as the numeric value StringUtils.toVersionCode derives from the client
     * version string, not the raw string the other requests use. cashType is sent as cash_type.
     * Connect, read and write timeouts are all 10000, and DetailParser produces the
     * DetailResponse.
     */
    public static Request2<DetailResponse> createInteractShowRequest(String cashType) {
        return new Request2.RequestBuilder<DetailResponse>()
                .setUrl("https://activity.example/interact/api/show")
                .addParam("", AuthInfo2.getAuthCookie())
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .addParam("deviceID", BaseInfoUtils.getDeviceId())
                .addParam("version", StringUtils.toVersionCode(BaseInfoUtils.getClientVersion()))
                .addParam("lang", "")
                .addParam("app_lm", "")
                .addParam("code", "")
                .addParam("cash_type", cashType)
                .setParser(new DetailParser())
                .setConnectTimeout(10000)
                .setReadTimeout(10000)
                .setWriteTimeout(10000)
                .setMethod(Request2.HttpMethod.POST)
                .setType(DetailResponse.class)
                .build();
    }

}
