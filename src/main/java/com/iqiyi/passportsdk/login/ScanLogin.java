package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.request.AbsParser;

import org.json.JSONObject;

/**
 * Reads the answer to a scanned-code login: its code, message and the token for the bind step.
 */
public class ScanLogin extends AbsParser<ScanLogin.ApiResponse> {

    public static class ApiResponse {
        public String code;
        public String message;
        public String token;
    }

    @Override
    public ApiResponse parse(JSONObject json) {
        ApiResponse response = new ApiResponse();
        response.code = readString(json, "code");
        response.message = readString(json, "msg");
        JSONObject data = readJsonObject(json, "data");
        if (data != null) {
            response.token = readString(data, "token");
        }
        return response;
    }
}
