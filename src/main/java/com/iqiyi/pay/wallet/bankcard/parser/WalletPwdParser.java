/*
 * Reads a wallet password response into a VerifyPasswordResult. Code and message come from the top
 * level (the key is message, not msg), and the uid and wallet password token come from data when
 * it is present.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.VerifyPasswordResult;

import org.json.JSONObject;

public class WalletPwdParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject json) {
        return parseResponse(json);
    }

    public VerifyPasswordResult parseResponse(JSONObject json) {
        VerifyPasswordResult result = new VerifyPasswordResult();
        result.code = readString(json, "code");
        result.message = readString(json, "message");

        JSONObject data = readObj(json, "data");
        if (data != null) {
            result.uid = readString(data, "uid");
            result.walletPwdToken = readString(data, "wallet_pwd_token");
        }

        return result;
    }
}
