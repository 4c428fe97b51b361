/*
 * Builds a PwdCardInfo from a JSON reply. Code and msg come from the top level; the display and
 * edit switches, name, ID number and card list come from the nested data object. Without a data
 * object only code and msg are filled. Each card_list entry becomes a BankCardItem through its own
 * parseFromJson, and parse just returns what parseCardInfo builds.
 */
package com.iqiyi.pay.wallet.pwd.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.pwd.model.PwdCardInfo;

public class PwdCardInfoParser extends BaseParser {


    @Override
    public BaseModel parse(JSONObject json) {
        return parseCardInfo(json);
    }

    public PwdCardInfo parseCardInfo(JSONObject jsonObject) {
        PwdCardInfo pwdCardInfo = new PwdCardInfo();
        pwdCardInfo.code = readString(jsonObject, "code");
        pwdCardInfo.msg = readString(jsonObject, "msg");
        org.json.JSONObject data = readObject(jsonObject, "data");
        if (data != null) {
            pwdCardInfo.cardNumDisplay = readBoolean(data, "card_num_display");
            pwdCardInfo.certNumEditable = readBoolean(data, "cert_num_editable");
            pwdCardInfo.realNameDisplay = readBoolean(data, "real_name_display");
            pwdCardInfo.cardCvv2Display = readBoolean(data, "card_cvv2_display");
            pwdCardInfo.cardValidityDisplay = readBoolean(data, "card_validity_display");
            pwdCardInfo.certNumDisplay = readBoolean(data, "cert_num_display");
            pwdCardInfo.realNameEditable = readBoolean(data, "real_name_editable");
            pwdCardInfo.realName = readString(data, "real_name");
            pwdCardInfo.idNumber = readString(data, "cert_num");

            JSONArray mJSONArray = readArray(data, "card_list");
            // The list is cleared only when the reply holds at least one card, so a missing or
            // empty card_list leaves the list the new PwdCardInfo starts with.
            if (mJSONArray != null && mJSONArray.length() != 0) {
                // A bad entry stops the loop and is logged; items added before it stay, and the
                // partly filled result is still returned.
                try {
                    pwdCardInfo.cardList.clear();
                    for (int i = 0; i < mJSONArray.length(); i++) {
						BankCardItem item = new BankCardItem();
						item.parseFromJson(mJSONArray.getJSONObject(i));
                        pwdCardInfo.cardList.add(item);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return pwdCardInfo;
    }
}
