/*
 * Holds one bank card from a card-list response and fills itself from a JSON object through
 * parseFromJson, using the inherited readString and readFlag helpers. String fields start as empty
 * strings and flags as false.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import android.text.TextUtils;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.parser.FinanceBaseModel;

import org.json.JSONObject;

public class BankCardItem extends FinanceBaseModel {
    public String bankCode = "";
    public String bankName = "";
    public String cardId = "";
    public String cardNumLast = "";
    public String cardType = "";
    public String payType = "";
    public String bankIcon = "";
    public boolean selected = false;//不需要再接口中赋值，而是前端添加上去

    public boolean needSecondCheck = false;
    public boolean showValidity = false;
    public boolean showCvv2 = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns at once on null input. Any exception is logged and swallowed, so fields read before
     * the failure keep their new values and the later fields keep their defaults.
     */
    public void parseFromJson(JSONObject item) {
        if (null == item) {
            return;
        }
        try {
            bankCode = readString(item, "bank_code");
            bankName = readString(item, "bank_name");
            cardId = readString(item, "cardId");
            // Prefers the cardId key and falls back to card_id only when the first read gives null
            // or an empty string, so a response may use either spelling.
            if (TextUtils.isEmpty(cardId)) {
                cardId = readString(item, "card_id");
            }
            cardNumLast = readString(item, "card_num_last");
            cardType = readString(item, "card_type");
            payType = readString(item, "pay_type");
            bankIcon = readString(item, "bank_icon");
            needSecondCheck = readFlag(item, "second_checkIdentity");
            showValidity = readFlag(item, "card_validity_display");
            showCvv2 = readFlag(item, "card_cvv2_display");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
