/*
 * Gives loan models short JSON readers over those inherited from the password-model base.
 */
package com.iqiyi.basefinance.model;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loan model that fills itself from its JSON object in parse.
 */
public abstract class BaseModel extends com.iqiyi.basefinance.parser.BaseModel {

    protected String getString(JSONObject json, String key) {
        return readString(json, key);
    }

    protected int getInt(JSONObject json, String key) {
        return readInt(json, key);
    }

    /**
     * A null object returns null without reaching readJsonObject, while getString and getInt pass
     * a null object on unchecked.
     */
    protected JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : readJsonObject(json, key);
    }

    protected JSONArray getJsonArray(JSONObject json, String key) {
        return json == null ? null : readJsonArray(json, key);
    }
}
