/*
 * Builds POST requests for the payment backend, one static factory per call. Each factory fills a
 * Request2 builder with the caller's arguments plus shared values from the login cookie, device
 * and app info utilities. It attaches the parser and response type the caller receives. The lang
 * and app_lm pair is chosen from isTwMode in every builder. Nothing is sent here; each factory
 * only returns the built request.
 */
package com.iqiyi.pay.request2;

import android.content.Context;

import com.iqiyi.basepay.api.BaseApi;
import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.utils.BaiduUtils;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.core.utils.PingbackUtils;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.DeviceUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.request.model.PurchaseParams;
import com.iqiyi.pay.vip.request.params.QueryRequest;
import com.iqiyi.pay.request.model.ValidateParams;
import com.iqiyi.pay.vip.model2.ErrorResponse;
import com.iqiyi.pay.vip.model2.PayResult;
import com.iqiyi.pay.vip.model2.VipProductInfo;
import com.iqiyi.pay.vip.model2.VipStatusResponse;
import com.iqiyi.pay.vip.parser.ErrorResponseParser;
import com.iqiyi.pay.vip.parser.PayResultParser;
import com.iqiyi.pay.vip.parser.VipProductParser;
import com.iqiyi.pay.vip.parser.VipStatusResponseParser;
import com.iqiyi.pay.vip.config.ApiKeys;
import com.velreren.http.core.Request2;

import java.net.URLEncoder;

/**
 * 快捷拼装request2
 */

public class PayApi extends BaseApi {

    /**
     * Builds the order-placing request, parsed into PayResult, with max retries set to 1.
     */
    public static Request2<PayResult> buildPayRequest(Context context, CheckoutArgs checkoutArgs) {

        // Mutates the caller's checkoutArgs: for payType "87", useSdk is overwritten with "1" or
        // "0" from the installed-SDK check before it is sent as useSDK.
        if ("87".equals(checkoutArgs.payType)) {
            checkoutArgs.useSdk = BaiduUtils.hasInstallBaiduSdk(context) ? "1" : "0";
        }

        // Packs device and order info into one query-style string sent as a single parameter, such
        // as cellphoneModel=X&dfp=...&FromCasher=1. Only the cellphone model is URL-encoded; the
        // other values are inserted as they are, and a null field appears as the text "null".
        String fr_version = "cellphoneModel=" + URLEncoder.encode(StringUtils.getCellphoneModel()) + "&dfp=" + BaseInfoUtils.getAgent() + "&d=" + BaseInfoUtils.getAppVersion() +
                "&k=" + PingbackUtils.getKey() + "&v=" + BaseInfoUtils.getSource()+"&aid="+checkoutArgs.aid+"&fr="+checkoutArgs.fr+"&test="+checkoutArgs.test+"&peopleId="+checkoutArgs.peopleId+"&FromCasher=1";

        Request2.RequestBuilder<PayResult> builder = new Request2.RequestBuilder<PayResult>()
                .setUrl("https://api.example/pay/dopay.action")
                .addParam("pid", checkoutArgs.pid)
                .addParam("serviceCode", checkoutArgs.serviceCode)
                .addParam("payType", checkoutArgs.payType)
                .addParam("amount", String.valueOf(checkoutArgs.amount))
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("payParamCoupon", checkoutArgs.payParamCoupon)
                .addParam("aid", checkoutArgs.aid)
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .addParam("version", "3.0")
                .addParam("mobile", "")
                .addParam("expCard", checkoutArgs.expCard)
                .addParam("fr_version", fr_version)
                .addParam("vd", checkoutArgs.vd)
                .addParam("fc", checkoutArgs.fc)
                .addParam("fv", checkoutArgs.fv)
                .addParam("payAutoRenew", checkoutArgs.payAutoRenew)
                .addParam("payParamMobile", checkoutArgs.payParamMobile)
                .addParam("payParamOrderNo", checkoutArgs.payParamOrderNo)
                .addParam("payParamMobileCode", checkoutArgs.payParamMobileCode)
                .addParam("useSDK", checkoutArgs.useSdk)
                .addParam("enableCustomCheckout", checkoutArgs.enableCustomCheckout)
                .addParam("suiteABTestGroupId", checkoutArgs.suiteABTestGroupId)
                .addParam("clientVersion", BaseInfoUtils.getSource())
                .addParam("device_id", BaseInfoUtils.getAppVersion())
                .addParam("subParam_email", checkoutArgs.subParamEmail)
                .addParam("subParam_loveCode", checkoutArgs.subParamLoveCode)
                .addParam("subParam_carrierType", checkoutArgs.subParamCarrierType)
                .addParam("subParam_carrierNum", checkoutArgs.subParamCarrierNum)
                .addParam("subParam_printFlag", checkoutArgs.subParamPrintFlag)
                .addParam("subParam_buyerName", checkoutArgs.subParamBuyerName)
                .addParam("subParam_buyerAddress", checkoutArgs.subParamBuyerAddress)
                .addParam("cellphoneModel", URLEncoder.encode(StringUtils.getCellphoneModel()))
                .addParam("dfp", BaseInfoUtils.getAgent())
                .setMaxRetries(1)
                .setMethod(Request2.HttpMethod.POST)
                .setType(PayResult.class)
                .setParser(new PayResultParser());

            

        // Added after the shared parameters: zh_TW with tw in TW mode, otherwise zh_CN with cn.
        if(PayVipInfoUtils.isTwMode()){
            builder.addParam("lang", "zh_TW").addParam("app_lm","tw");
        }else{
            builder.addParam("lang", "zh_CN").addParam("app_lm","cn");
        }

    return  builder.build();
}


    /**
     * Builds the payment-confirmation query, parsed into VipProductInfo. It allows a connect
     * timeout of 20000 against 5000 for read and write, in Request2's units.
     */
    public static Request2<VipProductInfo> buildQueryRequest(QueryRequest queryParams) {
        Request2.RequestBuilder<VipProductInfo> builder = new Request2.RequestBuilder<VipProductInfo>()
                .setUrl("https://api.example/payconfirm/query.action")
                .addParam("version", "2.0")
                .addParam("content", queryParams.content)
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("payType", queryParams.payType)
                .addParam("out_trade_no", queryParams.outTradeNo)
                .addParam("orderCode", queryParams.orderCode)
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .addParam("serviceCode", queryParams.serviceCode)
                .addParam("cid", ApiKeys.getKey())
                .addParam("clientVersion", BaseInfoUtils.getSource())
                .addParam("cellphoneModel", URLEncoder.encode(StringUtils.getCellphoneModel()))
                .addParam("dfp", BaseInfoUtils.getAgent())
                .setParser(new VipProductParser())
                .setConnectTimeout(20000)
                .setReadTimeout(5000)
                .setWriteTimeout(5000)
                .setType(VipProductInfo.class)
                .setMaxRetries(1)
                .setMethod(Request2.HttpMethod.POST);

        if(PayVipInfoUtils.isTwMode()){
            builder.addParam("lang","zh_TW").addParam("app_lm","tw");
        }else{
            builder.addParam("lang","zh_CN").addParam("app_lm","cn");
        }

        return builder.build();
    }


    /**
     * Sends the PurchaseParams fields to the purchase endpoint and parses a VipStatusResponse.
     * Numeric fields become strings by concatenation, so purchaseTime 12345 is sent as "12345" and
     * an unset amount as "0". The package name comes from PayManager's context, which must already
     * be set.
     */
    public static Request2<VipStatusResponse> buildGpbPayRequest(PurchaseParams p) {
        return new Request2.RequestBuilder<VipStatusResponse>()
            .setUrl("https://api.example/api/external/gpb/pay.action")
            .addParam("version", "1.0")
            .addParam("app_id", p.appId)
            .addParam("orderId", p.orderId)
            .addParam("packageName", PayManager.getInstance().context.getPackageName())
            .addParam("purchaseTime", p.purchaseTime + "")
            .addParam("purchaseState", p.purchaseState + "")
            .addParam("developerPayload", p.developerPayload)
            .addParam("purchaseToken", p.purchaseToken)
            .addParam("aid", p.aid)
            .addParam("ip", p.ip)
            .addParam("amount", p.amount + "")
            .addParam("platform", PayVipInfoUtils.getBossPlatform())
            .addParam("cid", ApiKeys.getKey())
            .addParam("fc", p.fc)
            .addParam("fv", p.fv)
            .addParam("lang", PayVipInfoUtils.isTwMode() ? "zh_TW" : "zh_CN")
            .addParam("app_lm", PayVipInfoUtils.isTwMode() ? "tw": "cn")
            .addParam("P00001", AuthInfo2.getAuthCookie())
            .addParam("device_id", BaseInfoUtils.getAppVersion())
            .addParam("fr_version", "")
            .addParam("appType", getAppType())
            .addParam("app_version", BaseInfoUtils.getSource())
            .addParam("dev_os", DeviceUtils.getOsVersion())
            .addParam("dev_ua", StringUtils.getCellphoneModel())
            .addParam("net_sts", StringUtils.getNetworkStatus())
            .setParser(new VipStatusResponseParser())
            .setType(VipStatusResponse.class)
            .setMethod(Request2.HttpMethod.POST)
            .build();

    }

    
    /**
     * Sends the subscription flag and app id with the same locale and device fields as
     * buildGpbPayRequest. fr_version is sent empty here too, and the reply is parsed as
     * ErrorResponse.
     */
    public static Request2<ErrorResponse> buildValidateRequest(ValidateParams v) {
        return new Request2.RequestBuilder<ErrorResponse>()
                .setUrl("https://api.example/api/external/gpb/validate.action")
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("subscribed", v.subscribed)
                .addParam("app_id", v.appId)
                .addParam("app_lm", PayVipInfoUtils.isTwMode() ? "tw": "cn")
                .addParam("lang",  PayVipInfoUtils.isTwMode() ? "zh_TW" : "zh_CN")
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .addParam("cid", ApiKeys.getKey())
                .addParam("fr_version", "")
                .addParam("device_id", BaseInfoUtils.getAppVersion())
                .addParam("appType", getAppType())
                .addParam("app_version", BaseInfoUtils.getSource())
                .addParam("dev_os", DeviceUtils.getOsVersion())
                .addParam("dev_ua", StringUtils.getCellphoneModel())
                .addParam("net_sts", StringUtils.getNetworkStatus())
                .setMethod(Request2.HttpMethod.POST)
                .setType(ErrorResponse.class)
                .setParser(new ErrorResponseParser())
                .build();
    }


    /**
     * Maps BaseInfoUtils.getAppId() values 2 and 1 to the labels sent as appType. Any other id
     * yields an empty string, which is still sent.
     */
    private static String getAppType() {
        if (2 == BaseInfoUtils.getAppId()) {
            return "PPS";
        } else if (1 == BaseInfoUtils.getAppId()) {
            return "IQIYI";
        }
        return "";
    }

}
