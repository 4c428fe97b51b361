/*
 * Parses a single chat history entry. The status envelope is read by ResponseParser and parseBody
 * receives only the data field's text.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.GetChatHistoryResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChatHistoryParser extends ResponseParser {
    @Override
    protected AbstractParser createParser() {
        // Unlike the sibling parsers, returns this same instance rather than null.
        return this;
    }

    @Override
    protected Object parseBody(String jsonString) {
        JSONObject mJsonObject = null;
        GetChatHistoryResponse response = null;

        if (jsonString != null) {
            try {
                mJsonObject = new JSONObject(jsonString);
                // Built only after the JSON parses, so invalid text gives null data.
                response = new GetChatHistoryResponse();
                // optJSONObject yields null when msg is absent or not an object, leaving the
                // response's object unset.
                response.setObj(mJsonObject.optJSONObject("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    protected Object parseFakeBody(String jsonString) {
        return null;
    }
}
