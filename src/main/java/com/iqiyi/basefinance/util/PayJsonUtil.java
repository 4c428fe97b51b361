/*
 * Wrappers around org.json's opt getters that accept a null object or empty key. In that case they
 * return the default, or "" or null, without doing a lookup.
 */
package com.iqiyi.basefinance.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Json取值工具类
 */

public class PayJsonUtil {

    public static String optString(JSONObject jsonObject, String key){
        return optStringOrDefault(jsonObject, key, "");
    }


    public static String optStringOrDefault(JSONObject jsonObject, String key, String defaultValue){
        if(jsonObject == null || TextUtils.isEmpty(key)){
            return defaultValue;
        }

        // Non-string values come back as text, so a stored number 5 yields "5".
        return jsonObject.optString(key, defaultValue);
    }

    public static JSONObject optJsonObject(JSONObject jsonObject, String key){
        if(jsonObject == null || TextUtils.isEmpty(key)){
            return null;
        }

        return jsonObject.optJSONObject(key);
    }

}
