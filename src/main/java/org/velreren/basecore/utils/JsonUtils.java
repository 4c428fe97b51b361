package org.velreren.basecore.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /** The array under key, or an empty array when the object or the key is missing. */
    public static JSONArray readJsonArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        // A value that is not an array also gives a new, empty one.
        return array == null ? new JSONArray() : array;
    }
}
