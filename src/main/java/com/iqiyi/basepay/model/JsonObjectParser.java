/*
 * Response parser that turns a raw HTTP body and its content encoding into a JSONObject through
 * ResponseUtil.toJsonObject, and hands the same result to ResponseParser2 as an Object.
 */
package com.iqiyi.basepay.model;

import com.iqiyi.basepay.net.response.ResponseUtil;
import com.velreren.http.core.ResponseParser2;

import org.json.JSONObject;

public class JsonObjectParser implements ResponseParser2 {

    @Override
    public Object parse(byte[] bytes, String s) throws Exception {
        return parseJson(bytes, s);
    }

    public JSONObject parseJson(byte[] bytes, String s) throws Exception {
        return ResponseUtil.toJsonObject(bytes, s);
    }
}
