/*
 * Builds the POST request that submits a mobile payment order to the VIP pay service, and attaches
 * an OrderResponseParser that turns the reply into an SmsCodeResponse. Device and app details are
 * packed into one key=value&... string sent as the fr_version parameter. Order fields from
 * CheckoutArgs, plus the signed-in user's cookie and uid, travel as separate form parameters.
 */
package com.iqiyi.pay.order.request2;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.core.utils.PingbackUtils;
import com.iqiyi.basepay.api.BaseApi;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.sms.model.SmsCodeResponse;
import com.iqiyi.pay.order.parser.OrderResponseParser;
import com.velreren.http.core.Request2;

import java.net.URLEncoder;

public class PayOrderRequest extends BaseApi {

    /**
     * Each call builds a new builder and parameter string from args plus app-wide device, version
     * and login state read at that moment.
     */
    public static Request2<SmsCodeResponse> createRequest(CheckoutArgs args) {
        StringBuilder builder = new StringBuilder();
        builder.append("cellphoneModel=");
        // Only the device model is passed through URLEncoder; every other value in this string is
        // appended as it stands.
        builder.append(URLEncoder.encode(StringUtils.getDeviceModel()));
        builder.append("&dfp=");
        builder.append(BaseInfoUtils.getAgent());
        builder.append("&d=");
        builder.append(BaseInfoUtils.getAppVersion());
        builder.append("&k=");
        builder.append(PingbackUtils.getKey());
        builder.append("&v=");
        builder.append(BaseInfoUtils.getSource());
        builder.append("&aid=");
        builder.append(args.aid);
        builder.append("&fr=");
        builder.append(args.fr);
        builder.append("&test=");
        builder.append(args.test);
        builder.append("&peopleId=");
        builder.append(args.peopleId);
        builder.append("&FromCasher=1");

        // The whole joined string, ending in FromCasher=1, becomes the value of a single
        // fr_version parameter.
        String frVersion = builder.toString();

        Request2.RequestBuilder<SmsCodeResponse> requestBuilder = new Request2.RequestBuilder<>();
        requestBuilder.setUrl("https://vip.pay-service.example/pay/mobile-pay-vd.action");
        requestBuilder.addParam("fr_version", frVersion);
        requestBuilder.addParam("serviceCode", args.serviceCode);
        requestBuilder.addParam("pid", args.pid);
        // amount is sent as its decimal text from String.valueOf.
        requestBuilder.addParam("amount", String.valueOf(args.amount));
        requestBuilder.addParam("aid", args.aid);
        requestBuilder.addParam("payType", args.payType);
        // Cookie and uid come from AuthInfo2 rather than args, so the request carries whichever
        // user is logged in when createRequest runs.
        requestBuilder.addParam("P00001", AuthInfo2.getAuthCookie());
        requestBuilder.addParam("uid", AuthInfo2.getUid());
        requestBuilder.addParam("fc", args.fc);
        requestBuilder.addParam("fr", args.fr);
        requestBuilder.addParam("lang", "zh_CN");
        requestBuilder.addParam("app_lm", "cn");
        requestBuilder.addParam("payParamMobile", args.payParamMobile);
        requestBuilder.addParam("payParamOrderNo", args.payParamOrderNo);
        requestBuilder.addParam("payParamMobileCode", args.payParamMobileCode);
        requestBuilder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        requestBuilder.addParam("type", "json");

        // Write, read and connect timeouts all share the same value of 30000.
        requestBuilder.setWriteTimeout(30000).setReadTimeout(30000).setConnectTimeout(30000);
        requestBuilder.setType(SmsCodeResponse.class);
        requestBuilder.setMethod(Request2.HttpMethod.POST);
        // setType and setParser together make the built request typed to SmsCodeResponse, with the
        // body decoded by OrderResponseParser.parse through parseObject.
        requestBuilder.setParser(new OrderResponseParser());

        return requestBuilder.build();
    }
}
