/*
 * Builds the three POST requests of the phone-payment flow, each tied to its parser and result
 * type and built with setMaxRetries(1). The account request comes first and yields the order
 * number ot and the channels. The mobile-pay request uses those values and returns the partner
 * order number. The verify-code request sends that number back with the SMS code.
 */
package com.iqiyi.pay.request;

import android.content.Context;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.platform.PlatformHelper;
import com.iqiyi.basepay.api.BaseApi;
import com.iqiyi.pay.model2.AccountData;
import com.iqiyi.pay.model2.MobilePayResult;
import com.iqiyi.pay.model2.VerifyCodeResult;
import com.iqiyi.pay.parser4.AccountDataParser;
import com.iqiyi.pay.parser4.MobilePayParser;
import com.iqiyi.pay.parser4.VerifyCodeParser;
import com.velreren.http.core.Request2;

/**
 * Desc : 请求构建工厂
 */

public class PayRequestFactory extends BaseApi {
    /**
     * 校验用户的手机验证码
     * @param orderNo    平台订单号
     * @param verifyCode 验证码
     * @param payType    支付渠道类型
     * @param mobile     手机号
     */
    public static Request2<VerifyCodeResult> createVerifyCodeRequest(String payType, String orderNo,
                                                                     String mobile, String verifyCode) {
        // PayRequester passes the payType, partnerOrderNo and mobile saved from the mobile-pay
        // response, so orderNo here is that partner order number.
        return new Request2.RequestBuilder<VerifyCodeResult>()
                .setUrl("https://account.example/recharge/verifyCode.action")
                .addParam("partner_order_no", orderNo)
                .addParam("verify_code", verifyCode)
                .addParam("pay_type", payType)
                .addParam("mobile", mobile)
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(1)
                .setType(VerifyCodeResult.class)
                .setParser(new VerifyCodeParser())
                .build();
    }

    /**
     * 获取用户的基础信息(密度，可支持的付款方式列表等)
     *
     * @return 请求对象
     */
    public static Request2<AccountData> createAccountDataRequest(Context context) {
        // uid comes from AuthInfo2.getUid(), accessCode is fixed to mobile-qd, and three
        // parameters are sent as empty strings.
        return new Request2.RequestBuilder<AccountData>()
                .setUrl("https://account.example/services/account/data.action")
                .addParam("version", BaseInfoUtils.getSource())
                .addParam("platform", PlatformHelper.resolvePlatform(""))
                .addParam("uid", AuthInfo2.getUid())
                .addParam("accessCode", "mobile-qd")
                .addParam("needBindDutTypes", "")
                .addParam("openIdType", "")
                .addParam("lpt", "")
                .setMaxRetries(1)
                .setMethod(Request2.HttpMethod.POST)
                .setParser(new AccountDataParser())
                .setType(AccountData.class)
                .build();
    }

    /**
     * 提交手机支付
     *
     * @param amount    购买的份数
     * @param ot        下单号
     * @param payTypeId 通道号
     * @param phone     用户输入的手机号
     * @return 请求对象
     */
    public static Request2<MobilePayResult> createMobilePayRequest(Context context, String amount, String payTypeId, String ot, String phone) {
        // Authentication is sent as the P00001 parameter from AuthInfo2.getAuthCookie(). version
        // is fixed to 1.1.0 here, while the account request sends BaseInfoUtils.getSource() as
        // version.
        return new Request2.RequestBuilder<MobilePayResult>()
                .setUrl("https://account.example/recharge/mobilePay.action")
                .addParam("payType", payTypeId)
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("platform", PlatformHelper.resolvePlatform(""))
                .addParam("amount", amount)
                .addParam("ot", ot)
                .addParam("mobile", phone)
                .addParam("version", "1.1.0")
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(1)
                .setParser(new MobilePayParser())
                .setType(MobilePayResult.class)
                .build();
    }



}
