package com.iqiyi.basefinance.parser;

import com.iqiyi.basefinance.json.JsonResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of the wallet password requests: the subclass reads the response object in parse.
 */
public abstract class BaseParser extends JsonResultParser<BaseModel> {

    public abstract BaseModel parse(JSONObject json);

    /**
     * The response's own entry point; it reads the model with parse unless a parser needs more.
     */
    public BaseModel parseResponse(JSONObject json) {
        return parse(json);
    }

    @Override
    public BaseModel parseObject(JSONObject jObj) {
        // Every parse goes through parseResponse, so overriding it changes what all callers of
        // parseObject get.
        return parseResponse(jObj);
    }

    protected String readStringWithDefault(JSONObject json, String key, String defaultValue) {
        return readString(json, key, defaultValue);
    }

    protected boolean readBooleanWithDefault(JSONObject json, String key, boolean defaultValue) {
        return readBoolean(json, key, defaultValue);
    }

    protected JSONObject readObject(JSONObject json, String key) {
        return json == null ? null : readJsonObject(json, key);
    }

    protected JSONArray readArray(JSONObject json, String key) {
        return json == null ? null : readJsonArray(json, key);
    }

    /**
     * Uses the same flag rules as FinanceBaseModel.
     */
    protected boolean readFlag(JSONObject json, String key) {
        return FinanceBaseModel.isFlagSet(json, key);
    }
}
