/*
 * Parses a withdrawal response into WithdrawInfo: code and msg from the top level, and result
 * code, order, amount, bank and time fields from the nested data object; parse delegates to
 * parseWithdraw.
 */
package com.iqiyi.pay.plus.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.plus.model.WithdrawInfo;

import org.json.JSONObject;

public class WithdrawParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject object) {
        return parseWithdraw(object);
    }


    /**
     * 提现
     */
    public WithdrawInfo parseWithdraw(JSONObject jsonObject) {
        // jsonObject must not be null, as it is read before any check.
        WithdrawInfo info = new WithdrawInfo();
        info.code = jsonObject.optString("code", "");
        info.msg = jsonObject.optString("msg", "");
        JSONObject dataObj = jsonObject.optJSONObject("data");
        // Without data only code and msg are filled.
        if (null != dataObj) {
            info.ret = dataObj.optInt("ret");
            info.orderCode = dataObj.optString("order_code", "");
            info.status = dataObj.optInt("status");
            info.description = dataObj.optString("description", "");
            // fee is read as long and is 0 when missing; ret and status are likewise 0 when
            // missing, and text fields default to an empty string.
            info.fee = dataObj.optLong("fee");
            info.bank = dataObj.optString("bank", "");
            info.bankCardNo = dataObj.optString("bank_card_no");
            info.createTime = dataObj.optString("create_time");
            info.icon = dataObj.optString("icon");
        }

        return info;
    }
}
