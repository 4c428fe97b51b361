/*
 * Chooses the model for a cashier reply by data.cashier_type: qidou builds an OrderInfo and common
 * builds a CashierOrder, returned inside a PayDataWrapper along with the type string.
 */
package com.iqiyi.pay.common.parsers;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.common.models.CashierOrder;
import com.iqiyi.pay.common.models.PayDataWrapper;
import com.iqiyi.pay.model.OrderInfo;

import org.json.JSONObject;

public class CashierParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseCashier(jsonObject);
    }

    public PayDataWrapper parseCashier(JSONObject jsonObject) {
        PayDataWrapper wrapper = new PayDataWrapper();
        // With no data object the wrapper is still returned, but its type and data stay null.
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            wrapper.type = dataObj.optString("cashier_type");

            // optString yields an empty string for a missing key, so the switch never sees null;
            // any other value, empty included, makes the method return null.
            switch (wrapper.type) {
                case "qidou":
                    wrapper.data = new OrderInfo(jsonObject);
                    break;
                case "common":
                    // CashierOrder reads code and msg from the top level and then descends into
                    // data itself, so it is given the whole reply rather than dataObj.
                    wrapper.data = new CashierOrder(jsonObject);
                    break;
                default:
                    wrapper = null;
                    break;
            }

        }
        return wrapper;
    }
}
