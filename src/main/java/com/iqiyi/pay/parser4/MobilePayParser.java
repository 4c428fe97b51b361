/*
 * Turns the mobile-pay submit response into a MobilePayResult: code and message from the top
 * level, order details from data, and pay parameters including a sign from data.business_data.
 * Each nested level is optional, so a missing object just leaves its fields unset. The payType,
 * partnerOrderNo and mobile parsed here are what PayPresenter.confirmPay later sends with the SMS
 * code.
 */
package com.iqiyi.pay.parser4;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.model2.MobilePayResult;

import org.json.JSONObject;

/**
 * Desc : 提交手机支付的解析器
 */
public class MobilePayParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseMobilePay(json);
    }

    /**
     * Never returns null; callers test code against A00000.
     */
    public MobilePayResult parseMobilePay(JSONObject jsonObject) {
        MobilePayResult result = new MobilePayResult();
        result.code = getString(jsonObject, "code");
        result.message = getString(jsonObject, "message");
        JSONObject dataObject = getJsonObject(jsonObject, "data");
        if (dataObject != null) {
            // Keys under data are snake_case, while business_data keys are lowercase run-together
            // names such as prepayid.
            result.payCenterOrderCode = getString(dataObject, "pay_center_order_code");
            result.payType = getString(dataObject, "pay_type");
            result.createTime = getString(dataObject, "create_time");
            result.status = getString(dataObject, "status");
            result.partnerOrderNo = getString(dataObject, "partner_order_no");
            result.mobile = getString(dataObject, "mobile");
            // businessData
            JSONObject businessData = getJsonObject(dataObject, "business_data");
            if (businessData != null) {
                result.content = getString(businessData, "content");
                result.appId = getString(businessData, "appid");
                result.packageName = getString(businessData, "package");
                result.prepayId = getString(businessData, "prepayid");
                result.partnerId = getString(businessData, "partnerid");
                result.nonceStr = getString(businessData, "noncestr");
                result.timestamp = getString(businessData, "timestamp");
                result.sign = getString(businessData, "sign");
            }
        }
        return result;
    }
}
