/*
 * Turns a JSON payment-order reply into an SmsCodeResponse. The result code, message, pay type and
 * service code come from the top level, and the order code comes from the nested data object.
 * parseObject sends the framework's generic parse call to this method.
 */
package com.iqiyi.pay.order.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.sms.model.SmsCodeResponse;

import org.json.JSONObject;

public class OrderResponseParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parse(json);
    };

    public SmsCodeResponse parse(JSONObject json){
        SmsCodeResponse response = new SmsCodeResponse();
        response.resultCode = json.optString("code");
        response.resultMessage = json.optString("message");
        // optString returns an empty string for a missing key, so the msg key is used whenever
        // message is absent or blank.
        if(StringUtils.isEmpty(response.resultMessage)){
            response.resultMessage = json.optString("msg");
        }

        response.extraCode = json.optString("payType");
        response.extraData = json.optString("serviceCode");

        JSONObject dataJson = json.optJSONObject("data");
        if(dataJson != null){
            response.smsToken = dataJson.optString("order_code");
            // Either spelling of the order-code key is accepted; if neither is present, smsToken
            // stays empty.
            if (StringUtils.isEmpty(response.smsToken)) {
                response.smsToken = dataJson.optString("orderCode");
            }
        }
        return response;
    }
}
