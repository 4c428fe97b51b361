// Stand-in for the unavailable small JSON helper library (com.json.core): a JSON object read by key.
package com.json.core;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject extends JSONObject {

    public JsonObject(String json) throws JSONException {
        super(json);
    }
}
