/*
 * Reads a payment order response into a BankPayResult, choosing which data fields to read from the
 * code value. Success code A00000 fills the full order details, and RISK00001 fills the fields for
 * an SMS check. The other codes listed, like any code not listed, leave only rawJson, code and msg
 * set.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.BankPayResult;

import org.json.JSONObject;

public class PaymentOrderParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject json) {
        return parseResponse(json);
    }

    public BankPayResult parseResponse(JSONObject json) {
        BankPayResult result = new BankPayResult();
        result.rawJson = json.toString();
        result.code = readString(json, "code");
        result.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");

        // For example, code RISK00001 skips the order fields and reads only mobile, sms_key,
        // sms_code_length and sms_template.
        if (result.code.equals("A00000")) {
            result.orderCode = readString(data, "order_code");
            result.createTime = readString(data, "create_time");
            result.orderStatus = readString(data, "order_status");
            // fee is kept as a string here, not an int.
            result.fee = readString(data, "fee");
            result.uid = readString(data, "uid");
            result.payType = readString(data, "pay_type");
            result.subject = readString(data, "subject");
            result.partner = readString(data, "partner");
            result.mobile = readString(data, "mobile");
            result.partnerOrderNo = readString(data, "partner_order_no");
            result.extraCommonParam = readString(data, "extra_common_param");
            result.serviceId = readString(data, "service_id");
            result.pid = readString(data, "pid");
        } else if (result.code.equals("CARD00006") || result.code.equals("SMS00002")) {
            // nothing further is read for these codes
        } else if (result.code.equals("RISK00001")) {
            // mobile is read in both the success branch and the RISK00001 branch, so it is the one
            // field the two branches share.
            result.mobile = readString(data, "mobile");
            result.smsKey = readString(data, "sms_key");
            result.smsCodeLength = readString(data, "sms_code_length");
            result.smsTemplate = readString(data, "sms_template");
        } else if (result.code.equals("RISK00002")) {
            // nothing further is read for this code
        }

        return result;
    }

}
