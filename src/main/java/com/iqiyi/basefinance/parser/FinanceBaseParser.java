/*
 * Bank card and plus parsers implement parse; parseObject forwards to it, and the helpers wrap the
 * inherited readers with null guards.
 */
package com.iqiyi.basefinance.parser;

import com.iqiyi.basefinance.json.JsonResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of the bank card and plus requests: the subclass reads the response object in parse.
 */
public abstract class FinanceBaseParser extends JsonResultParser<FinanceBaseModel> {

    public abstract FinanceBaseModel parse(JSONObject json);

    @Override
    public FinanceBaseModel parseObject(JSONObject jObj) {
        return parse(jObj);
    }

    protected JSONObject readObj(JSONObject json, String key) {
        return json == null ? null : readJsonObject(json, key);
    }

    /**
     * Reads the object at index in an array; a null array gives null.
     */
    protected JSONObject readObjAt(JSONArray array, int index) {
        return array == null ? null : readJsonObject(array, index);
    }

    protected JSONArray readArr(JSONObject json, String key) {
        return json == null ? null : readJsonArray(json, key);
    }

    /**
     * True for true, 1, "1" or "true" in any letter case, and false for a missing key, e.g.
     * {"on":"TRUE"} is set and {"on":"yes"} is not.
     */
    protected boolean readFlag(JSONObject json, String key) {
        return FinanceBaseModel.isFlagSet(json, key);
    }
}
