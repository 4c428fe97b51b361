/*
 * Reads a contract status response into a ContractStatusInfo. It keeps the raw response text plus
 * code and msg, and when data is present it reads order status, password flag, order code, card id
 * and contract flag, all as strings.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.ContractStatusInfo;

import org.json.JSONObject;

public class ContractStatusParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject json) {

        return parseResponse(json);
    }

    public ContractStatusInfo parseResponse(JSONObject json) {
        ContractStatusInfo result = new ContractStatusInfo();
        // Calling toString first means a null json fails here, before any field is read.
        result.rawJson = json.toString();
        result.code = readString(json, "code");
        result.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            result.orderStatus = readString(data, "order_status");
            result.hasPwd = readString(data, "has_pwd");
            result.orderCode = readString(data, "order_code");
            result.cardId = readString(data, "card_id");
            result.isContract = readString(data, "is_contract");
        }
        return result;
    }
}
