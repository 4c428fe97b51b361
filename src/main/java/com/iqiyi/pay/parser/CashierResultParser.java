/*
 * Parses a cashier JSON response into a CashierPayResultInternal. It reads the top-level code and
 * message, then, when a data object exists, copies its fields into the result through a fixed
 * key-to-setter mapping.
 */
package com.iqiyi.pay.parser;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.model.ModelParser;

import org.json.JSONObject;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class CashierResultParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseCashierResult(jsonObject);
    }

    public CashierPayResultInternal parseCashierResult(JSONObject jsonData) {
        CashierPayResultInternal result = new CashierPayResultInternal();
        result.setPayCode(getString(jsonData, "code"));
        result.setPayMsg(getString(jsonData, "message"));
        // A present msg key wins over message whatever its value, because it is read second and
        // overwrites the result.
        if (jsonData.has("msg")) {
            result.setPayMsg(getString(jsonData, "msg"));
        }
        // Without a data object, only the code and message are set on the result.
        JSONObject payData = getJsonObject(jsonData, "data");
        if (payData != null) {
            // Keys map to setters by their place in this list, not by matching names. For example,
            // uid feeds setOrderNo, fee feeds setExpireTime and partner feeds setSignature.
            result.setOrderNo(getString(payData, "uid"));
            result.setTransactionId(getString(payData, "service_id"));
            result.setAmount(getString(payData, "subject"));
            result.setPayType(getString(payData, "pid"));
            result.setBankName(getString(payData, "pay_time"));
            result.setCardNo(getString(payData, "order_code"));
            result.setCardType(getString(payData, "order_status"));
            result.setExpireTime(getString(payData, "fee"));
            result.setReserved1(getString(payData, "update_time"));
            result.setReserved2(getString(payData, "extra_common_param"));
            result.setCouponInfo(getString(payData, "pay_type"));
            result.setReserved3(getString(payData, "trade_code"));
            result.setReserved4(getString(payData, "create_time"));
            result.setReserved5(getString(payData, "real_fee"));
            result.setSignature(getString(payData, "partner"));
            result.setReturnUrl(getString(payData, "partner_order_no"));
            result.setErrorCode(getString(payData, "mobile"));
            // market_display is the only field read as a boolean; every other data field is read
            // as a string.
            result.setSuccess(getBoolean(payData, "market_display"));

        }
        return result;
    }
}
