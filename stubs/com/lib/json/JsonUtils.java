// Stand-in for the unavailable small JSON helper library (com.lib.json): objects to JSON, on Gson.
package com.lib.json;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
