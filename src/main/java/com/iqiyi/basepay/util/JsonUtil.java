/*
 * Null-tolerant lookups on an org.json JSONObject. A null object or an empty or "null" key returns
 * the default instead of throwing: "" for getJsonString and null for getJsonObject.
 */
package com.iqiyi.basepay.util;

import org.json.JSONObject;

/**
 * json 工具类
 */

public class JsonUtil {

    public static String getJsonString(JSONObject jsObj, String name) {
        return getJsonStringOrDefault(jsObj, name, "");
    }

    public static String getJsonStringOrDefault(JSONObject jsObj, String name, String defaultValue) {

        String object = defaultValue;
        if (null != jsObj && !StringUtils.isEmptyOrNull(name)) {
            // optString also returns the default when the key is absent.
            object = jsObj.optString(name,defaultValue);
        }

        return object;
    }

    public static JSONObject getJsonObject(JSONObject jsObj, String name) {

        JSONObject object = null;
        if (null != jsObj && !StringUtils.isEmptyOrNull(name)) {
            // optJSONObject gives null when the key is missing or its value is not a JSON object.
            object = jsObj.optJSONObject(name);
        }
        return object;
    }
}
