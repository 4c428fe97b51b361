package com.iqiyi.basefinance.parser;

import com.iqiyi.basefinance.json.PayModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model of the bank card and plus requests; items parse themselves with the same readers.
 */
public abstract class FinanceBaseModel extends PayModel {

    /**
     * A flag is set when the value is true, 1 or "true"/"1".
     */
    static boolean isFlagSet(JSONObject json, String key) {
        // A missing key or a null json gives "null", which is unset. true, 1, "1" and "TRUE" are
        // set. 1.0 gives "1.0", which is unset.
        Object value = json == null ? null : json.opt(key);
        String text = String.valueOf(value);
        return Boolean.TRUE.equals(value) || "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    protected boolean readFlag(JSONObject json, String key) {
        return isFlagSet(json, key);
    }

    protected JSONObject readObj(JSONObject json, String key) {
        return json == null ? null : readJsonObject(json, key);
    }

    protected JSONArray readArr(JSONObject json, String key) {
        return json == null ? null : readJsonArray(json, key);
    }
}
