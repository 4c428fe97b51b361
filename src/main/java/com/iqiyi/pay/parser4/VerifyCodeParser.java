/*
 * Turns the verify-code response into a VerifyCodeResult, reading keys with org.json optString
 * directly instead of the ModelParser helpers. The top-level code and message are always set, and
 * the order fields are set only when a data object is present.
 */
package com.iqiyi.pay.parser4;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.model2.VerifyCodeResult;

import org.json.JSONObject;

/**
 * Desc :检验手机验证码和提交支付的解析器
 */

public class VerifyCodeParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseVerifyCode(json);
    }

    public VerifyCodeResult parseVerifyCode(JSONObject code) {
        VerifyCodeResult result = new VerifyCodeResult();
        // optString yields an empty string for a missing key, so code and message are empty rather
        // than null. PayRequester tests them with TextUtils.isEmpty.
        result.code = code.optString("code");
        result.message = code.optString("message");
        JSONObject data = code.optJSONObject("data");
        if (data != null) {
            result.status = data.optString("status");
            result.orderCode = data.optString("order_code");
            result.createTime = data.optString("create_time");
            result.payTime = data.optString("pay_time");
            result.payType = data.optString("pay_type");
            result.basePayType = data.optString("base_pay_type");
            result.fee = data.optString("fee");
            result.feeUnit = data.optString("fee_unit");
            result.feeCode = data.optString("fee_code");
            result.serviceId = data.optString("service_id");
            result.uid = data.optString("uid");
            result.partner = data.optString("partner");
            result.partnerOrderNo = data.optString("partner_order_no");
            result.mobile = data.optString("moblie");
            //手机号读取的字段名为 moblie
            result.orderNo = data.optString("partner_order_no");
        }
        return result;
    }
}
