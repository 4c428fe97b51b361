/*
 * Converts response bytes to text with the given charset, falling back to the platform default
 * charset when that decoding throws. toJsonObject then parses the text as a JSON object. Both
 * methods return null for a null array.
 */
package com.iqiyi.basepay.net.response;

import com.iqiyi.basepay.net.HttpLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtil {
    public static JSONObject toJsonObject(byte[] response, String contentEncoding) {
        JSONObject result = null;
        if (response != null) {
            String body = null;
            try {
                // An unknown or null encoding throws here and drops to the default-charset decode;
                // an OutOfMemoryError leaves body null.
                body = new String(response, contentEncoding);
            } catch (Exception ex) {
                body = new String(response);
            } catch (OutOfMemoryError err) {
            }
            try {
                // Malformed JSON is logged through HttpLog, and the method returns null.
                result = new JSONObject(body);
            } catch (JSONException e) {
                HttpLog.error("parseNetworkResponse JSONException:%s", e.getMessage());
            }
        }
        return result;
    }

    public static String decodeString(byte[] response, String contentEncoding) {
        String body = null;
        if (response != null) {
            try {
                body = new String(response, contentEncoding);
            } catch (Exception ex) {
                body = new String(response);
            } catch (OutOfMemoryError err) {
            }
        }
        return body;
    }
}
