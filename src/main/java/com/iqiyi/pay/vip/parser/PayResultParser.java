/*
 * Parses a payment-order response into PayResult and accepts either a flat object or one wrapped
 * as response with a header and a result. From the wrapper it keeps the header respcode and
 * reason, then continues on the result object. It reads status fields, payment parameters from
 * data, and subscription details when the top-level payType is 70. Several values accept two key
 * spellings, and the second key is read only when the first gives an empty string.
 */
package com.iqiyi.pay.vip.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model2.PayResult;
import com.iqiyi.pay.vip.model2.SubscriptionInfo;

import org.json.JSONObject;

/**
 * 解析支付结果
 *
 */
public class PayResultParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseResponse(jsonObject);
    }

    public PayResult parseResponse(JSONObject jsonObject) {
        PayResult payResult = new PayResult();
        // In the wrapped form jsonObject is replaced by response.result. If result is missing,
        // optJSONObject gives null and only respCode and reason are filled.
        if (jsonObject.has("response")) {
            JSONObject response = jsonObject.optJSONObject("response");
            JSONObject header = response.optJSONObject("header");
            payResult.respCode = getString(header, "respcode", "");
            payResult.reason = getString(header, "reason", "");

            jsonObject = response.optJSONObject("result");
        }
        if (jsonObject != null) {//成功后返回参数格式
            payResult.code = jsonObject.optString("code");
            payResult.message = jsonObject.optString("message");
            // The message falls back to msg when message is absent or empty.
            if (StringUtils.isEmpty(payResult.message)) {
                payResult.message = jsonObject.optString("msg");
            }
            payResult.payType = jsonObject.optString("payType");
            payResult.serviceCode = jsonObject.optString("serviceCode");
            payResult.peopleId = jsonObject.optString("peopleId");

            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                payResult.content = data.optString("content");
                payResult.orderCode = data.optString("orderCode");
                payResult.sign = data.optString("sign");
                payResult.timestamp = data.optString("timestamp");
                // Like the fallbacks below, the alternative key is read only when the first read
                // is empty. For example, data holding only timeStamp yields that value.
                if (StringUtils.isEmpty(payResult.timestamp)) {
                    payResult.timestamp = data.optString("timeStamp");
                }
                payResult.nonceStr = data.optString("noncestr");
                if (StringUtils.isEmpty(payResult.nonceStr)) {
                    payResult.nonceStr = data.optString("nonceNum");
                }
                payResult.packageValue = data.optString("package");
                payResult.partnerId = data.optString("partnerid");
                if (StringUtils.isEmpty(payResult.partnerId)) {
                    payResult.partnerId = data.optString("partnerId");
                }
                payResult.prepayId = data.optString("prepayid");
                if (StringUtils.isEmpty(payResult.prepayId)) {
                    payResult.prepayId = data.optString("prepayId");
                }
                // order_code is stored separately in orderCodeAlt, while orderCode keeps the
                // camel-case key.
                payResult.orderCodeAlt = data.optString("order_code");
                payResult.orderCode = data.optString("orderCode");
                payResult.redirectUrl = data.optString("redirectUrl");
                // orderId and url use an explicit empty-string default.
                payResult.orderId = data.optString("orderId", "");
                payResult.url = data.optString("url", "");


                // The check uses the top-level payType, but the subscription's own payType is read
                // from data. For other types subscriptionInfo stays unset.
                if ("70".equals(payResult.payType)) {//支付类型为70时解析订阅信息
                    payResult.subscriptionInfo = new SubscriptionInfo();
                    payResult.subscriptionInfo.subNum = data.optString("subnum");
                    payResult.subscriptionInfo.orderCode = data.optString("orderCode");
                    payResult.subscriptionInfo.type = data.optString("type");
                    payResult.subscriptionInfo.companyName = data.optString("companyname");
                    payResult.subscriptionInfo.url = data.optString("url");
                    payResult.subscriptionInfo.unsubCode = data.optString("unsubcode");
                    payResult.subscriptionInfo.price = data.optString("price");
                    payResult.subscriptionInfo.subCode = data.optString("subcode");
                    payResult.subscriptionInfo.pname = data.optString("pname");
                    payResult.subscriptionInfo.unsubNum = data.optString("unsubnum");
                    payResult.subscriptionInfo.payType = data.optString("payType");
                    payResult.subscriptionInfo.originPrice = data.optString("originprice");
                    payResult.subscriptionInfo.mobile = data.optString("mobile");
                }

            }
        }
        return payResult;
    }
}
