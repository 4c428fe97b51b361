/*
 * Turns a balance JSON response into a BalanceInfo. It reads code and message from the top level
 * first, then the user, card and balance fields from the data object.
 */
package com.iqiyi.pay.wallet.balance.parser;

import android.text.TextUtils;

import com.iqiyi.basefinance.net.BaseParser;
import com.iqiyi.basefinance.net.BaseResult;
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;

import org.json.JSONObject;

public class BalanceParser extends BaseParser{

    @Override public BaseResult parse(JSONObject json) {
        return parseBalance(json);
    }

    public BalanceInfo parseBalance(JSONObject json) {
        BalanceInfo info = new BalanceInfo();
        info.code = getString(json, "code");
        //增加message/msg两个字段
        info.message = getString(json, "message");
        // The message may arrive under message or under msg; msg is read only when message is
        // empty, so a non-empty message wins.
        if(TextUtils.isEmpty(info.message)){
            info.message = getString(json, "msg");
        }

        JSONObject dataObj = getJSONObject(json, "data");
        // Without a data object, only code and message are set, and every account field keeps its
        // BalanceInfo default.
        if(dataObj!=null){
            info.phone = getString(dataObj, "phone");
            info.cardId = getString(dataObj, "cardId");
            info.realName = getString(dataObj, "real_name");
            info.realInfo = getString(dataObj, "real_info");
            info.passwordSet = getBoolean(dataObj, "password_set", false);
            info.balance = getInt(dataObj, "balance");
            info.isWithdraw = getBoolean(dataObj, "is_withdraw", false);
            info.isDebitCard = getBoolean(dataObj, "is_debit_card", false);
            info.recordUrl = getString(dataObj, "balanceDetailUrl");
        }
        return info;
    }
}
