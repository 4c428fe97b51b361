/*
 * Parses the check-chat-message reply. With isGetAllJson true, status is set to 200 and parseBody
 * turns the whole reply into a JSONObject.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckChatMsgParser extends ResponseParser {
    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseBody(String jsonString) {
        JSONObject jsonObject = null;
        // A null string or invalid JSON both leave the data null.
        if (jsonString != null) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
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
