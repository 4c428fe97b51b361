/*
 * Parses the app-open callback reply. With isGetAllJson true, ResponseParser sets status 200 and
 * gives parseBody the full reply text, which becomes a JSONObject.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AppOpenCallBackParser extends ResponseParser {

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

        // Null when the text is not a JSON object; the status is still 200.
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
