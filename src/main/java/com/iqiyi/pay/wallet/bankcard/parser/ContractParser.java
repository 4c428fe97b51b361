/*
 * Reads a contract response into a ContractInfo. Unlike the other parsers here, data is an array,
 * and only its first element is read, for partner, isSigned and tip.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.ContractInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject json) {
        return parseResponse(json);
    }

    public ContractInfo parseResponse(JSONObject json) {
        ContractInfo result = new ContractInfo();
        result.code = readString(json, "code");
        result.msg = readString(json, "msg");
        JSONArray array = readArr(json, "data");
        try {
            // A null or empty array leaves the contract fields unset and returns only code and
            // msg.
            if (array != null && array.length() > 0) {
                JSONObject item = array.getJSONObject(0);
                if (item != null) {
                    result.partner = readString(item, "partner");
                    result.isSigned = readFlag(item, "isSigned");
                    result.tip = readString(item, "tip");
                }
            }
        } catch (JSONException e) {
            // getJSONObject throws JSONException when the first element is not an object; the
            // exception is logged and the result is still returned.
            ErrorLogger.log(e);
        }
        return result;
    }
}
