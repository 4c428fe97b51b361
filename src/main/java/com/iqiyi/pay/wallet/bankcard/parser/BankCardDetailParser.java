/*
 * Turns a bank-card detail response into a BankCardDetail. parse delegates to parseResponse, which
 * reads code and msg from the top level and the card, user, protocol, discount and fee fields from
 * the nested data object. When data is absent, only code and msg are filled and the other fields
 * keep whatever BankCardDetail sets by default.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.BankCardDetail;

import org.json.JSONObject;

public class BankCardDetailParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject json) {

        return parseResponse(json);
    }

    /**
     * Builds a new model on each call. The boolean fields are read through readBoolean with an
     * explicit default of false, while offPrice and fee come from readInt.
     */
    public BankCardDetail parseResponse(JSONObject json) {
        BankCardDetail result = new BankCardDetail();
        result.code = readString(json, "code");
        result.msg = readString(json, "msg");

        JSONObject data = readObj(json, "data");

        if (data != null) {
            result.bankCode = readString(data, "bank_code");
            result.bankName = readString(data, "bank_name");
            result.cardType = readString(data, "card_type");
            result.cardTypeString = readString(data, "card_type_string");
            result.cardNumLast = readString(data, "card_num_last");
            result.idCard = readString(data, "id_card");
            result.isWalletPwdSet = readString(data, "is_wallet_pwd_set");
            result.orderCode = (readString(data, "order_code"));
            result.uid = readString(data, "uid");
            result.userName = readString(data, "user_name");
            result.bankProtocolUrl = (readString(data, "bank_protocol_url"));
            result.bankProtocolName = (readString(data, "bank_protocol_name"));
            result.additionProtocolUrl = (readString(data, "addition_protocol_url"));
            result.additionProtocolName = (readString(data, "addition_protocol_name"));
            result.subject = (readString(data, "subject"));
            result.offPrice = readInt(data, "off_price");
            result.hasOff = readBoolean(data, "has_off", false);
            result.hasGift = readBoolean(data, "has_gift", false);
            result.giftMsg = readString(data, "gift_msg");
            // The phone number comes from the mobile_phone key but is stored in telphoneNum, so
            // keep the key name when renaming the field.
            result.telphoneNum = readString(data, "mobile_phone");
            result.fee = readInt(data, "fee");
            // needCvv and needExpireTime use camelCase keys, unlike the snake_case keys around
            // them.
            result.needCvv = readBoolean(data, "needCvv", false);
            result.needExpireTime = readBoolean(data, "needExpireTime", false);
            result.isShowIdCardNum =readBoolean(data, "id_card_display",false);

        }
        return result;
    }
}
