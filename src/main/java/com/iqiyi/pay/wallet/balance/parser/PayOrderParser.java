/*
 * Turns an order response into a PayOrderInfo. It keeps the full response text in rawJson
 * alongside code and msg, then reads the order codes, status, fee and subject from the data
 * object.
 */
package com.iqiyi.pay.wallet.balance.parser;

import com.iqiyi.basefinance.net.BaseParser;
import com.iqiyi.basefinance.net.BaseResult;
import com.iqiyi.pay.wallet.balance.model.PayOrderInfo;

import org.json.JSONObject;

public class PayOrderParser extends BaseParser {

    @Override public BaseResult parse(JSONObject json) {
        return parseOrder(json);
    }

    public PayOrderInfo parseOrder(JSONObject json) {
        PayOrderInfo info = new PayOrderInfo();
        info.rawJson = json.toString();
        info.code = getString(json, "code");
        info.message = getString(json, "msg");
        JSONObject dataObj = getJSONObject(json, "data");
        // fee is stored as the string received. Without data, only rawJson, code and message are
        // filled.
        if(dataObj!=null){
            info.partnerOrderCode = getString(dataObj, "partner_order_code");
            info.orderCode = getString(dataObj, "order_code");
            info.status = getString(dataObj, "status");
            info.fee = getString(dataObj, "fee");
            info.subject = getString(dataObj, "subject");
        }

        return info;
    }
}
