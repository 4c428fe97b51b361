/*
 * Small org.json helpers. One serialises a string map into a JSON object string. The others read a
 * string or array field and turn nulls and exceptions into default values.
 */
package com.iqiyi.pay.wallet.util;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.log.ErrorLogger;

public class JsonUtils {

    public static String toJsonString(Map<String, String> paramMap) {

        // A null map gives the empty string, the same value returned when building the object
        // throws.
        if (paramMap == null) {

            return "";

        }
        String result = "";
        Set<String> paramKeySet = paramMap.keySet();

        String[] paramKeyArray = new String[paramKeySet.size()];
        paramKeySet.toArray(paramKeyArray);
        // Keys are sorted first, so entries are put in ascending key order, for example
        // extra_common_param before uid.
        Arrays.sort(paramKeyArray);

        try {

            JSONObject jsonObject = new JSONObject();

            for (String aParamKeyArray : paramKeyArray) {
                jsonObject.put(aParamKeyArray, paramMap.get(aParamKeyArray));
            }

            result = jsonObject.toString();

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return result;
    }

    public static String getString(JSONObject jsonObject, String key) {
        return getStringOrDefault(jsonObject, key, "");
    }

    public static String getStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        // The default stands when the object is null, when CommonUtils.isEmpty(key) is true, or
        // when the lookup throws; optString also returns it for an absent key.
        String result = defaultValue;

        if (jsonObject != null) {
            if (!CommonUtils.isEmpty(key)) {
                try {
                    result = CommonUtils.normalize(jsonObject.optString(key, defaultValue));
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
        }
        return result;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray result = null;

        try {
            // optJSONArray gives null for an absent or non-array value; a null jsonObject throws a
            // NullPointerException, which the catch also turns into a null result.
            result = jsonObject.optJSONArray(key);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return result;
    }


}
