/*
 * Turns a withdraw-limit response into a WithdrawInfo. It reads code and message, then from data
 * the balance, min and max amounts, tip, remaining daily value, allow_all flag and password flag.
 * Last, it parses the cards array into BankCardItems.
 */
package com.iqiyi.pay.wallet.balance.parser;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.net.BaseParser;
import com.iqiyi.basefinance.net.BaseResult;
import com.iqiyi.pay.wallet.balance.model.WithdrawInfo;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawLimitParser extends BaseParser {

    @Override public BaseResult parse(JSONObject json) {
        return parseWithdrawLimit(json);
    }

    public WithdrawInfo parseWithdrawLimit(JSONObject json) {
        WithdrawInfo info = new WithdrawInfo();
        info.code = getString(json, "code");
        info.message = getString(json, "message");

        JSONObject dataObj = getJSONObject(json, "data");
        // Because tmpArr starts as an empty array, a missing data object takes the early return
        // below with no cards.
        JSONArray tmpArr = new JSONArray();
        if(dataObj!=null){
            info.balance = getInt(dataObj, "balance");
            info.minAmount = getInt(dataObj, "min_val");
            info.maxAmount = getInt(dataObj, "max_val");
            info.tips = getString(dataObj, "tip");
            info.dayRestVal = getInt(dataObj, "day_rest_val");
            info.withdrawAllFlag = getString(dataObj, "allow_all");
            info.isWalletPwdSet = getBoolean(dataObj, "password_set");
            tmpArr = getJSONArray(dataObj, "cards");

            info.cards.clear();//先清除历史数据
        }

        try {
            // A null or empty array returns info with no cards.
            if (tmpArr == null || tmpArr.length() == 0) {
                return info;
            }

            for (int i = 0; i < tmpArr.length(); ++i) {
                BankCardItem item = new BankCardItem();
                item.parseFromJson(tmpArr.getJSONObject(i));

                info.cards.add(item);
            }
        } catch (Exception e) {
            // A failure on any element ends parsing; cards already added are kept, and info is
            // still returned.
            ErrorLogger.log(e);
        }

        return info;
    }
}
