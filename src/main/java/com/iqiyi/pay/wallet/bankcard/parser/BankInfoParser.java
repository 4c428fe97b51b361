/*
 * Reads a bank lookup response into a BankCardInfo. Code and msg come from the top level, with msg
 * stored in errorMsg, and bank name, icon link and bank code come from the nested data object when
 * it is present.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;

import org.json.JSONObject;

public class BankInfoParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject json) {
        return parseResponse(json);
    }

    public BankCardInfo parseResponse(JSONObject json) {
        BankCardInfo info = new BankCardInfo();
        info.code = readString(json, "code");
        info.errorMsg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            info.bankName = readString(data, "bank_name");
            info.bankIcon = readString(data, "icon_link");
            info.bankCode = readString(data, "bank_code");
        }
        return info;
    }
}
