/*
 * Vendor push channels, each keyed by a fixed int value and holding credentials that can be
 * changed. Because enum constants are app-wide singletons, any credentials read by valueOfJson are
 * seen by every user of that constant.
 */
package com.iqiyi.pushservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vendor push channels. Each carries the channel's app credentials; toString gives the JSON
 * that PushPrefUtils stores and valueOfJson reads back.
 */
public enum PushType {
    MI_PUSH(1),
    HW_PUSH(2),
    FLYME_PUSH(3),
    OP_PUSH(4),
    VIVO_PUSH(5);

    private final int value;
    /**
     * These fields are not final and are written only by valueOfJson. Each read overwrites what an
     * earlier read stored on the same constant.
     */
    private String id;
    private String key;
    private String secret;

    PushType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * The constant is matched by its int value. A JSON object without "value" yields -1, which
     * matches no constant, so the method returns null. For example, {"value":2,"id":"a"} returns
     * HW_PUSH with id "a" and with key and secret set to null.
     */
    public static PushType valueOfJson(JSONObject json) {
        int value = json.optInt("value", -1);
        for (PushType type : values()) {
            if (type.value == value) {
                type.id = json.optString("id", null);
                type.key = json.optString("key", null);
                type.secret = json.optString("secret", null);
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset credentials are left out of the JSON. valueOfJson
            // then reads them back as null, which keeps a round trip unchanged.
            json.put("value", value);
            json.putOpt("id", id);
            json.putOpt("key", key);
            json.putOpt("secret", secret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
