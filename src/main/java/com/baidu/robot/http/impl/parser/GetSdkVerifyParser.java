/*
 * Parses the SDK verify reply. With isGetAllJson true, status is set to 200 and parseBody wraps
 * the whole reply in a GetSdkVerifyResponse.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.GetSdkVerifyResponse;

import org.json.JSONObject;

public class GetSdkVerifyParser extends ResponseParser {
    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseBody(String jsonString) {
        GetSdkVerifyResponse response = null;

        if (jsonString != null) {
            try {
                // Created before parsing, so invalid JSON still returns a GetSdkVerifyResponse
                // with no object set; only a null string gives null.
                response = new GetSdkVerifyResponse();
                JSONObject jsonObject = new JSONObject(jsonString);
                response.setMsgJsonObj(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    protected Object parseFakeBody(String jsonString) {
        return null;
    }

    @Override
    protected boolean isGetAllJson() {
        return true;
    }

}
