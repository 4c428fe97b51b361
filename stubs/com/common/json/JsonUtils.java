// Stand-in for the unavailable small JSON helper library (com.common.json): objects to JSON, on Gson.
package com.common.json;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
