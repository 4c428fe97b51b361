/*
 * Parses the token-exchange response body into the value of its auth field. It returns an empty
 * string when the field is absent or the body is not valid JSON.
 */
package com.baidu.duersdk.sysinfo.http.parser;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BdussParser extends ResponseParser {
    private static final String TAG = "BdussParser";

    @Override
    protected Object parseBody(String data) {
        AppLogger.w(TAG, "get data");
        String auth = "";
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("auth")) {
                auth = json.getString("auth");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auth;
    }

    /**
     * Fake bodies and nested parser creation are not supported, and both return null.
     */
    @Override
    protected Object parseFakeBody(String data) {
        return null;
    }

    @Override
    protected AbstractParser createParser() {
        return null;
    }
}
