// Stand-in for the unavailable small JSON helper library (com.json.util): objects to JSON, on Gson.
package com.json.util;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
