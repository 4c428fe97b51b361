/*
 * Parses the balance query response into PreInfoResult: code and msg from the top level, and
 * balance, fee limits, card and tip fields from the nested data object; parse delegates to
 * parseWalletBalance.
 */
package com.iqiyi.pay.plus.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.plus.model.PreInfoResult;

import org.json.JSONObject;

public class WalletBalanceParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject object) {
        return parseWalletBalance(object);
    }


    /**
     * 查询零钱余额
     */
    public PreInfoResult parseWalletBalance(JSONObject jsonObject) {
        PreInfoResult info = new PreInfoResult();
        info.code = jsonObject.optString("code", "");
        info.msg = jsonObject.optString("msg", "");
        JSONObject dataObj = jsonObject.optJSONObject("data");
        // Without data only code and msg are filled.
        if (null != dataObj) {
            // balance and activityFee are read as long and are 0 when missing; the text fields
            // default to an empty string.
            info.balance = dataObj.optLong("balance");
            info.tips = dataObj.optString("tips", "");
            info.activityFee = dataObj.optLong("activityFee");
            info.isPwdSet = dataObj.optString("isPwdSet", "");
            info.bankName = dataObj.optString("bankName", "");
            info.cardNum = dataObj.optString("cardNum", "");
            info.bankIcon = dataObj.optString("bankIcon", "");
            // maxFee and minFee are read as int, unlike the long balance and activityFee, and are
            // 0 when absent.
            info.maxFee = dataObj.optInt("maxFee");
            info.minFee = dataObj.optInt("minFee");
            info.withdrawTimeTip = dataObj.optString("withdrawTimeTip");
            info.withdrawTip = dataObj.optString("withdrawTip");
        }

        return info;
    }
}
