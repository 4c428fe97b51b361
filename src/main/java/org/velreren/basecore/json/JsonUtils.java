package org.velreren.basecore.json;

import org.json.JSONObject;

public class JsonUtils {

    /** The value under key as text, or "" when the object or the key is missing. */
    public static String readString(JSONObject json, String key) {
        // Non-string values come back as their text, for example 5 as "5".
        return json == null ? "" : json.optString(key, "");
    }
}
