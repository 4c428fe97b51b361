/*
 * Order model filled from a JSON reply as soon as it is constructed. parse reads code and msg from
 * the top level and the rest from the data object, then builds payTypes from pay_type_list,
 * keeping an entry only when PayTypeIcons.contains matches its pay_type against
 * PayTypeConstants.walletChannels and PayTypeChecks.isPayUnavailable does not flag it.
 */
package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.common.util.PayTypeConstants;
import com.iqiyi.pay.paytype.PayTypeChecks;
import com.iqiyi.pay.paytype.PayTypeIcons;
import com.iqiyi.pay.paytype.a.PayTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashierOrder extends OrderedModel implements Serializable {
    public String code = "";
    public String msg = "";
    public Long expireTime = 0L;
    public String noExpireTime = "";
    public String subject = "";
    public Long fee = 0L;
    public String exitTip = "";
    /**
     * Stays null when data or pay_type_list is missing, but becomes an empty list when the list
     * exists and every entry is filtered out, so callers must handle both.
     */
    public List<PayTypeInfo> payTypes = null;

    public CashierOrder(JSONObject json) {
        this.parse(json);
    }

    public CashierOrder parse(JSONObject obj) {
        JSONObject jsonObject = obj;

        this.code = this.getString(jsonObject, "code");
        this.msg = this.getString(jsonObject, "msg");

        jsonObject = this.getJsonObject(jsonObject, "data");

        // Without a data object only code and msg are set; the other fields keep their defaults,
        // so expireTime and fee stay 0.
        if (jsonObject == null) {
            return this;
        }
        this.expireTime = this.getLong(jsonObject, "expire_time");
        this.noExpireTime = this.getString(jsonObject, "no_expire_time", "");
        this.subject = this.getString(jsonObject, "subject");
        this.fee = this.getLong(jsonObject, "fee");
        this.exitTip = this.getString(jsonObject, "exit_tip");

        JSONArray jsonArray = this.getJsonArray(jsonObject, "pay_type_list");
        if (jsonArray == null) {
            return this;
        }

        payTypes = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject payTypeJson = jsonArray.optJSONObject(i);
            // Array items that are not JSON objects are skipped instead of failing the whole list.
            if (payTypeJson == null) {
                continue;
            }

            if (!PayTypeIcons.contains(this.getString(payTypeJson, "pay_type"), PayTypeConstants.walletChannels)) {
                continue;
            }

            // JSON keys land in PayTypeInfo fields whose names often differ from the keys, for
            // example is_hide to groupFlag, has_gift to checked, gift_msg to url and off_price to
            // amount; both booleans default to false.
            PayTypeInfo payType = new PayTypeInfo();
            payType.sort = this.getInt(payTypeJson, "bySort");
            payType.groupFlag = this.getString(payTypeJson, "is_hide");
            payType.tip = this.getString(payTypeJson, "exPromotion");
            payType.name = this.getString(payTypeJson, "displayed_name");
            payType.description = this.getString(payTypeJson, "promotion");
            payType.typeCode = this.getString(payTypeJson, "pay_type");
            payType.defaultSelected = this.getString(payTypeJson, "is_checked");
            payType.extra = this.getString(payTypeJson, "card_id");
            payType.remark = this.getString(payTypeJson, "icon_url");
            payType.checked = this.getBoolean(payTypeJson, "has_gift", false);
            payType.url = this.getString(payTypeJson, "gift_msg");
            payType.recommended = this.getBoolean(payTypeJson, "has_off", false);
            payType.amount = this.getLong(payTypeJson, "off_price");

            // Kept entries stay in JSON array order; bySort is stored in sort but nothing is
            // sorted here.
            if (!PayTypeChecks.isPayUnavailable(payType.typeCode)) {
                payTypes.add(payType);
            }
        }
        return this;
    }

}
