// Stand-in for the unavailable small JSON helper library (com.json.core): objects to JSON and back, on Gson.
package com.json.core;

import com.google.gson.Gson;

import org.json.JSONException;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static JsonObject toJsonObject(String json) throws JSONException {
        return new JsonObject(json);
    }

    public static JsonObject parse(String json) throws JSONException {
        return new JsonObject(json);
    }
}
