/*
 * Describes one loan product and fills itself from a JSON object with snake_case keys through
 * parse. Parse reads each field with the BaseModel helpers and returns the same instance, so a
 * call can be chained after construction. toParamMap turns a nested object into the string map
 * held in callbackParams. The class is Serializable, so a single item can be put into a fragment's
 * arguments.
 */
package com.iqiyi.pay.finance.model;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends BaseModel implements Serializable {
    public String channelLabel;
    public String id;
    public String name;
    public String link;
    public String loginLink;
    public String logoLink;
    public String availableCreditTitle;
    public String availableCreditValue;
    public String timeLimitTitle;
    public String timeLimitValue;
    public String interestRateTitle;
    public String interestRateValue;
    public String superscript;
    public String paramUrl;
    public String paramSign;
    public String paramUser;
    public int advertisingSpace;
    public int orderBy;
    public int way;
    public int status;
    public boolean needBindPhone;
    public Map<String, String> callbackParams;
    public String offlineLink;
    public String offlineDesc;
    public String buttonText;
    public List<String> slogans = new ArrayList<>();
    /**
     * Every parse of a non-null object sets this to 1; an instance that was never parsed keeps 0.
     */
    public int state;
    public String needLocation;
    /**
     * Not filled by parse; it starts as an empty list.
     */
    public List<ProductLink> subItems = new ArrayList<>();
    public String extraInfo;
    public String extraData;
    public String extraU;
    public String extraV;
    public String reminderText;
    public String reminderLink;

    /**
     * A null object leaves every field as it was and still returns this instance.
     */
    public ProductDetail parse(JSONObject object) {
        if (object != null) {
            channelLabel = getString(object, "channel_label");
            id = getString(object, "id");
            name = getString(object, "name");
            link = getString(object, "link");
            loginLink = getString(object, "login_link");
            logoLink = getString(object, "logo_link");
            availableCreditTitle = getString(object, "available_credit_title");
            availableCreditValue = getString(object, "available_credit_value");
            timeLimitTitle = getString(object, "time_limit_title");
            timeLimitValue = getString(object, "time_limit_value");
            interestRateTitle = getString(object, "interest_rate_title");
            interestRateValue = getString(object, "interest_rate_value");
            superscript = getString(object, "superscript");
            paramUrl = getString(object, "param_url");
            paramSign = getString(object, "param_sign");
            paramUser = getString(object, "param_user");
            advertisingSpace = getInt(object, "advertising_space");
            orderBy = getInt(object, "order_by");
            way = getInt(object, "way");
            status = getInt(object, "status");
            offlineLink = getString(object, "offline_link");
            offlineDesc = getString(object, "offline_desc");
            buttonText = getString(object, "button_text");
            needLocation = getString(object, "need_location");
            String needBind = getString(object, "need_bind_phone");
            // Only the text "true" in any letter case, such as "TRUE", gives true; any other
            // value, or a missing key, gives false.
            needBindPhone = (needBind != null && "true".equalsIgnoreCase(needBind));
            // toParamMap returns an empty map for a null object, so callbackParams is not null
            // after a parse.
            callbackParams = toParamMap(getJsonObject(object, "callback_params"));
            state = 1;
            JSONArray slo = getJsonArray(object, "slogans");
            // The old slogans are kept when the array is missing or empty; a nonempty array
            // replaces them, so ["a","b"] leaves exactly two entries.
            if (slo != null && slo.length() > 0) {
                slogans.clear();
                for (int i = 0; i < slo.length(); i++) {
                    try {
                        // An element that cannot be read as a string is logged and skipped, and
                        // the later elements are still added.
                        slogans.add(slo.getString(i));
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
        return this;
    }

    /**
     * Copies each key of the object into a new HashMap with its value read as text, so {"a":"1"}
     * maps a to "1"; a null object gives an empty map. HashMap keeps no key order.
     */
    public static Map<String, String> toParamMap(JSONObject object) {
        Map<String, String> params = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            String key;
            String value = null;
            while (keys.hasNext()) {
                key = keys.next();
                try {
                    value = object.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put(key, value);
            }
        }
        return params;
    }
}
