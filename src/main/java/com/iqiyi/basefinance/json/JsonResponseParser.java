/*
 * Turns the raw body bytes into a JSONObject using the ResponseParser2 utility's parseJson with
 * the given charset, and treats any non-null result as valid.
 */
package com.iqiyi.basefinance.json;

import org.json.JSONObject;

import com.iqiyi.basefinance.request.parser.ResponseParser2;

public class JsonResponseParser implements ResponseParser2 {
    @Override
    public Object parse(byte[] data, String charset) throws Exception {
        return parseJsonObject(data, charset);
    }

    @Override
    public boolean isValid(Object result) {
        // The cast throws ClassCastException if result is not a JSONObject.
        return isValid((JSONObject) result);
    }

    public JSONObject parseJsonObject(byte[] data, String charset) throws Exception {
        return com.iqiyi.basefinance.request.util.ResponseParser2.parseJson(data, charset);
    }

    public boolean isValid(JSONObject object) {
        return (object != null);
    }
}
