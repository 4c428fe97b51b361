/*
 * Wraps JsonUtils.toJsonString so that null input, or any exception while serializing, gives null
 * instead of throwing.
 */
package com.iqiyi.vr.utils;

import com.lib.json.JsonUtils;

public class JsonUtil {
    public static String toJson(Object object){
        if (object == null) return null;
        String json = null;
        try {
            json = JsonUtils.toJsonString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
