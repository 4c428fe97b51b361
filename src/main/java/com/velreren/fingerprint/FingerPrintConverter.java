/*
 * Turns a raw response body into a BaseRecord for the request pipeline. The bytes are decoded to
 * JSON. A successful payload becomes a TripleRecord built from dfp, expireAt and ttl, and any
 * other payload becomes a ValueRecord that carries the server message or a fallback text. Only a
 * null record, which arises when decoding yields null JSON, counts as unsuccessful data.
 */
package com.velreren.fingerprint;

import android.text.TextUtils;

import com.velreren.dfp.model.BaseRecord;
import com.velreren.dfp.model.TripleRecord;
import com.velreren.dfp.model.ValueRecord;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.LogUtils;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.toolbox.ResponseDecoder;

/**
 * 把网络请求返回的数据转成BaseRecord对象
 */
public class FingerPrintConverter implements ResponseConverter {
    
    @Override
    public Object convert(byte[] data, String charsetName) throws Exception {
        return parseResponse(data, charsetName);
    }
    
    @Override
    public boolean isSuccessData(Object o) {
        // Only null fails this check. A ValueRecord still counts as success data, so callers must
        // test the record's type.
        return isValidResult((BaseRecord) o);
    }
    
    public BaseRecord parseResponse(byte[] bytes, String charset) throws Exception {
        JSONObject jsonObject = ResponseDecoder.decodeJson(bytes, charset);
        return parseFingerPrint(jsonObject);
    }
    
    public boolean isValidResult(BaseRecord baseRecord) {
        return baseRecord != null;
    }
    
    private BaseRecord parseFingerPrint(JSONObject jsonObject) {
        LogUtils.debug("FingerPrint", "parseData data : ", jsonObject);
        // Null JSON is the only path in this method that returns null.
        if (jsonObject == null) {
            return null;
        }
        // Success needs code to read as "0" (optString turns a numeric 0 into "0"), a result
        // object, and all three fields non-empty. Missing any one of these falls through to the
        // error record below.
        if ((jsonObject.has("code")) && ("0".equals(jsonObject.optString("code")))) {
            if ((jsonObject.has("result")) && (jsonObject.optJSONObject("result") != null)) {
                JSONObject resultJsonObject = jsonObject.optJSONObject("result");
                String fingerPrint = resultJsonObject.optString("dfp");
                String createTime = resultJsonObject.optString("expireAt");
                String aging = resultJsonObject.optString("ttl");
                if ((!TextUtils.isEmpty(fingerPrint)) && (!TextUtils.isEmpty(createTime)) && (!TextUtils
                                                                                                      .isEmpty(aging))) {
                    return new TripleRecord(fingerPrint, createTime, aging);
                }
            }
        }
        if (jsonObject.has("message")) {
            // Error record text comes from message when present, otherwise from the fixed
            // fallback.
            return new ValueRecord(jsonObject.optString("message"));
        } else {
            return new ValueRecord("Unknown error");
        }
    }
}
