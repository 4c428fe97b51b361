/*
 * Turns response bytes into a String or JSONObject using the given charset. A null array yields
 * null, an unusable charset falls back to the platform default charset, and JSON that fails to
 * parse is logged and yields null rather than throwing.
 */
package com.iqiyi.basefinance.request.util;

import com.iqiyi.basefinance.request.NetworkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser2 {

    public static JSONObject parseJson(byte[] bytes, String charset) {
        JSONObject jsonObject = null;
        if (null == bytes) {
            return jsonObject;
        }
        String string = null;
        try {
            // new String throws UnsupportedEncodingException for an unknown charset name, caught
            // below.
            string = new String(bytes, charset);
        } catch (Exception e) {
            string = new String(bytes);
        } catch (OutOfMemoryError e) {
        }
        try {
            jsonObject = new JSONObject(string);
        } catch (JSONException e) {
            NetworkLog.log("parseNetworkResponse JSONException:%s", e.getMessage());
        }
        return jsonObject;
    }


    public static String decodeString(byte[] bytes, String charset) {
        String string = null;
        if (null == bytes) {
            return string;
        }
        // Same decoding and fallbacks as parseJson, without JSON parsing; null on
        // OutOfMemoryError.
        try {
            string = new String(bytes, charset);
        } catch (Exception e) {
            string = new String(bytes);
        } catch (OutOfMemoryError e) {
        }
        return string;
    }
}
