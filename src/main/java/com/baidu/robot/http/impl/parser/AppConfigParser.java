/*
 * Parses the app-config reply. Because isGetAllJson returns true, ResponseParser sets status 200
 * and passes the whole reply text to parseBody, which turns it into a JSONObject.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        // Returns null instead of a new parser.
        return null;
    }

    @Override
    protected Object parseBody(String dataJson) {
        JSONObject jobject = null;
        try {
            jobject = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Invalid JSON leaves jobject null, so the response data is null while the status stays
        // 200.
        return jobject;
    }

    @Override
    protected Object parseFakeBody(String dataJson) {
        return null;
    }

    @Override
    protected boolean isGetAllJson() {
        return true;
    }
}
