/*
 * Decodes response bytes into a String or a JSONObject, using UTF-8 when no charset is given. Null
 * data returns null instead of throwing.
 */
package org.velreren.net.toolbox;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDecoder {

    public static String decodeString(byte[] data, String charset) throws UnsupportedEncodingException {
        return data == null ? null : new String(data, charset == null ? "UTF-8" : charset);
    }

    public static JSONObject decodeJson(byte[] data, String charset) throws UnsupportedEncodingException, JSONException {
        String text = decodeString(data, charset);
        return text == null ? null : new JSONObject(text);
    }
}
