/*
 * Balance parsers implement parse; parseObject hands each response object to it, and the helpers
 * shorten the inherited JSON readers.
 */
package com.iqiyi.basefinance.net;

import com.iqiyi.basefinance.json.JsonResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of the wallet balance requests: the subclass reads the response object in parse.
 */
public abstract class BaseParser extends JsonResultParser<BaseResult> {

    public abstract BaseResult parse(JSONObject json);

    /**
     * Passes the object straight to parse with no checks, so parse must cope with a null object
     * itself.
     */
    @Override
    public BaseResult parseObject(JSONObject jObj) {
        return parse(jObj);
    }

    protected String getString(JSONObject json, String key) {
        return readString(json, key);
    }

    protected int getInt(JSONObject json, String key) {
        return readInt(json, key);
    }

    protected boolean getBoolean(JSONObject json, String key) {
        return readBoolean(json, key);
    }

    protected boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return readBoolean(json, key, defaultValue);
    }

    /**
     * A null object returns null here and in getJSONArray, while getString, getInt and both
     * getBoolean methods pass null on to the readers.
     */
    protected JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : readJsonObject(json, key);
    }

    protected JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : readJsonArray(json, key);
    }
}
