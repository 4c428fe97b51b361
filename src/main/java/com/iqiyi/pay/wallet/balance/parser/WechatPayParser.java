/*
 * Turns a recharge order response into a RechargeOrder. It reads code and message from the top
 * level, the order identifiers, pay type, creation time and status from data, and the payment
 * parameters from data.business_data. rawJson keeps only the data object's text, not the whole
 * response.
 */
package com.iqiyi.pay.wallet.balance.parser;

import android.text.TextUtils;

import com.iqiyi.basefinance.net.BaseParser;
import com.iqiyi.basefinance.net.BaseResult;
import com.iqiyi.pay.wallet.balance.model.RechargeOrder;

import org.json.JSONObject;

public class WechatPayParser extends BaseParser{
    @Override public BaseResult parse(JSONObject json) {
        return parseWechatPay(json);
    }

    public RechargeOrder parseWechatPay(JSONObject json){
        RechargeOrder info = new RechargeOrder();
        info.code = getString(json, "code");
        info.message = getString(json, "message");
        // msg is used only when message is empty.
        if(TextUtils.isEmpty(info.message)){
            info.message = getString(json, "msg");
        }

        JSONObject dataObj = getJSONObject(json, "data");
        if(dataObj!=null){
            info.rawJson = dataObj.toString();
            info.payCenterOrderCode = getString(dataObj,"pay_center_order_code");
            info.orderCode = getString(dataObj,"order_code");
            info.payType = getString(dataObj,"pay_type");
            info.createTime = getString(dataObj,"create_time");
            info.status = getString(dataObj,"status");

            JSONObject businessObj = getJSONObject(dataObj,"business_data");
            // business_data carries a content string and separate appid, package, prepayid,
            // partnerid, noncestr, timestamp and sign fields, and both forms are copied. When
            // business_data is absent, all of them stay at their RechargeOrder defaults.
            if(businessObj!=null) {
                info.content = getString(businessObj, "content");

                info.appId = getString(businessObj, "appid");
                info.packageName = getString(businessObj, "package");
                info.prepayId = getString(businessObj, "prepayid");
                info.partnerId = getString(businessObj, "partnerid");
                info.nonceStr = getString(businessObj, "noncestr");
                info.timestamp = getString(businessObj, "timestamp");
                info.sign = getString(businessObj, "sign");
            }
        }

        return info;
    }

}
