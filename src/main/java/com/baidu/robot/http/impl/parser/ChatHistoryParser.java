/*
 * Parses chat history replies. isGetAllJson is not overridden, so ResponseParser reads the status
 * envelope and parseBody gets only the text of the data field, from which it builds a
 * ChatHistoryResponse.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.ChatHistoryResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天历史记录的解析类
 */
public class ChatHistoryParser extends ResponseParser{

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseBody(String jsonString) {
        JSONObject mJsonObject = null;
        ChatHistoryResponse response = null;

        if(jsonString != null){
            try {
                // Created before parsing, so bad JSON or a missing msgs array returns a
                // ChatHistoryResponse with nothing set instead of null.
                response = new ChatHistoryResponse();
                mJsonObject = new JSONObject(jsonString);
                JSONArray jsonObject = mJsonObject.getJSONArray("msgs");
                // optLong gives 0 when server_time is absent; it is read only after msgs was
                // found.
                long server_time = mJsonObject.optLong("server_time");
                response.setMsgs(jsonObject);
                response.setServer_time(server_time);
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
