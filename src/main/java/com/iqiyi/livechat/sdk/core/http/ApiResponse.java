package com.iqiyi.livechat.sdk.core.http;

import org.json.JSONObject;

/**
 * A chat API answer: code ("A00000" on success), msg and data (an object or array is kept as its
 * JSON text).
 */
public class ApiResponse {
    private final String code;
    private final String msg;
    private final String data;

    public ApiResponse(JSONObject json) {
        // Absent fields become "", so these getters never return null.
        code = json.optString("code", "");
        msg = json.optString("msg", "");
        Object value = json.opt("data");
        // Both an absent data and JSON null give "". Numbers, booleans, objects and arrays become
        // their text.
        data = value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    public boolean isSuccess() {
        return "A00000".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is left out of the text form.
        return "ApiResponse{code=" + code + ", msg=" + msg + "}";
    }
}
