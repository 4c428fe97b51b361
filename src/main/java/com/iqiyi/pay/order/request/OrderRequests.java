/*
 * Builds three cashier HTTP requests as POST Request2 objects: order submit, order status check
 * and pingback. Each one takes form parameters from the given parameter object, adds client and
 * device values from BaseInfoUtils and DeviceUtils, and sets the result type. The submit and check
 * builders also set a parser. The caller then sends the built request, as OrderSubmitter does with
 * enqueue.
 */
package com.iqiyi.pay.order.request;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.platform.PlatformHelper;
import com.iqiyi.basepay.api.BaseApi;
import com.iqiyi.basepay.util.DeviceUtils;
import com.iqiyi.pay.common.request.CashierApi;
import com.iqiyi.pay.common.request.params.CashierParams;
import com.iqiyi.pay.order.model.OrderResponse;
import com.iqiyi.pay.parser.CashierResultParser;
import com.iqiyi.pay.parser.OrderResultParser;
import com.iqiyi.pay.order.request.model.CheckParams;
import com.iqiyi.pay.order.submit.PingbackParams;
import com.velreren.http.core.Request2;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class OrderRequests extends BaseApi {

    /**
     * Changes the given cashierParams in place: platform is replaced by its resolved value, and
     * clientIp and ip are set to empty, so the caller's object differs after the call.
     */
    public static Request2<OrderResponse> buildSubmitRequest(Activity activity, CashierParams cashierParams) {
        cashierParams.platform = PlatformHelper.resolvePlatform(cashierParams.platform);

        // Because of this, the ip parameter below is always sent as an empty string.
        cashierParams.clientIp = "";
        cashierParams.ip = "";

        // The signature is computed from cashierParams after the changes above, so it works on the
        // resolved platform and the emptied ip fields. device_id and qiyi_id both carry
        // BaseInfoUtils.getQiyiId(), and plugin_version is fixed to "unknown".
        return new Request2.RequestBuilder<OrderResponse>()
                .setUrl("https://pay.example/cashier/order/submit")
                .addParam("amount", cashierParams.amount)
                .addParam("authcookie", AuthInfo2.getAuthCookie())
                .addParam("partner_order_no", cashierParams.orderNo)
                .addParam("partner", cashierParams.partner)
                .addParam("version", "2.0")
                .addParam("platform", cashierParams.platform)
                .addParam("pay_type", cashierParams.payType)
                .addParam("device_id", BaseInfoUtils.getQiyiId())
                .addParam("ip", cashierParams.ip)
                .addParam("sign", CashierApi.buildSignature(cashierParams, activity))
                .addParam("dfp", BaseInfoUtils.getDfp())
                .addParam("appid", String.valueOf(BaseInfoUtils.getAppId()))
                .addParam("qiyi_id", BaseInfoUtils.getQiyiId())
                .addParam("client_version", BaseInfoUtils.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_os_version", DeviceUtils.getOsVersion(activity))
                .addParam("client_code", BaseInfoUtils.getClientCode())
                .addParam("android_id", DeviceUtils.getAndroidId(activity))
                .addParam("android_imei", DeviceUtils.getImei((Context) activity))
                .setParser(new OrderResultParser())
                .setType(OrderResponse.class)
                .setMethod(Request2.HttpMethod.POST).build();
    }

    /**
     * Resolves the platform in place, as the submit request does, then asks for the state of one
     * order by order_code and partner_order_no. The result goes through CashierResultParser into a
     * CashierPayResultInternal.
     */
    public static Request2<CashierPayResultInternal> buildCheckRequest(final Context context, final CheckParams checkParams) {
        checkParams.platform = PlatformHelper.resolvePlatform(checkParams.platform);
        // The retry limit is set to 1 through setMaxRetries, while the other two builders leave it
        // at the Request2 default.
        return new Request2.RequestBuilder<CashierPayResultInternal>()
                .setUrl("https://pay.example/cashier/order/check")
                .addParam("order_code", checkParams.orderCode)
                .addParam("partner_order_no", checkParams.partnerOrderNo)
                .addParam("platform", checkParams.platform)
                .addParam("pay_type", checkParams.payType)
                .addParam("partner", checkParams.partner)
                .addParam("clientVersion", BaseInfoUtils.getClientVersion())
                .addParam("version", "2.0")
                .setParser(new CashierResultParser())
                .setMethod(Request2.HttpMethod.POST)
                .setType(CashierPayResultInternal.class)
                .setMaxRetries(1)
                .build();
    }

    /**
     * Sends type, partner, order code, content and platform exactly as given, without resolving
     * the platform; no parser is set and the result type is String.
     */
    public static Request2<String> buildPingbackRequest(final Context context, final PingbackParams params) {
        return new Request2.RequestBuilder<String>()
                .setUrl("https://pay.example/cashier/pingback/alipay")
                .addParam("type", params.type)
                .addParam("partner", params.partner)
                .addParam("order_code", params.orderCode)
                .addParam("content", params.content)
                .addParam("platform", params.platform)
                .addParam("clientVersion", com.iqiyi.basepay.core.utils.BaseInfoUtils.getClientVersion())
                .setType(String.class)
                .setMethod(Request2.HttpMethod.POST)
                .build();
    }
}
