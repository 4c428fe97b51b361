/*
 * Turns a raw response body into a typed model by decoding the bytes with the given charset,
 * logging the text, parsing it as a JSON object and passing it to the subclass's parseJson. Both
 * entry points, parse and convert, run this same decode, log and parse chain, and isSuccessData
 * reports success through isValid. Subclasses supply only parseJson and may tighten isValid, while
 * parseString is final so empty-input handling and raw-JSON bookkeeping stay the same for every
 * subclass.
 */
package com.iqiyi.pay.parser3;

import android.text.TextUtils;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.model.JsonModel;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.net.response.ResponseUtil;
import com.velreren.http.core.ResponseParser2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.convert.ResponseConverter;

/** 支付接口返回数据解析基类
 */
public abstract class  AbstractPayParser<T extends OrderedModel> extends JsonModel implements ResponseParser2, ResponseConverter {

    /** log打印需要的TAG*/
    private final String tag = getClass().getSimpleName();
    @Override
    public Object parse(byte[] bytes, String cs) throws Exception {
        return parseBytesLogged(bytes, cs);
    }

    @Override
    public Object convert(byte[] bytes, String cs) throws Exception {
        return parseBytes(bytes,cs);
    }



    @Override
    public boolean isSuccessData(Object o) {
        return isValid((T) o);

    }

    protected AbstractPayParser() {
        super();
    }
    /**使用cs规则将bytes转换为string，输出log后解析*/
    public T parseBytes(byte[] bytes, String cs) throws Exception {
        String data = ResponseUtil.decodeString(bytes, cs);
        // Logging is wrapped so that a failure while logging is only recorded and parsing still
        // goes ahead.
        try {
            PayLog.info("PayParsers", tag, "result = ", data);
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return parseString(data);
    }
    /**使用cs规则将bytes转换为string，输出log后解析*/
    public T parseBytesLogged(byte[] bytes, String cs) {
        String data = ResponseUtil.decodeString(bytes, cs);
        try {
            PayLog.info("PayParsers", tag, "result = ", data);
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return parseString(data);
    }

     /**将json字符串解析为对象，并在未设置时保存原始json*/
    public final T parseString(String data) {
        T model = null;
        // Null or empty text skips parsing and yields null, which the default isValid then reports
        // as a failure.
        if (!TextUtils.isEmpty(data)) {
            try {
                model = parseJson(new JSONObject(data));
                // The full response text is stored only when parseJson left rawJson empty, so a
                // subclass that sets its own raw JSON keeps it.
                if (model != null && TextUtils.isEmpty(model.getRawJson())) {
                    model.setRawJson(data);
                }
            } catch (JSONException e) {
                // Only malformed JSON is caught here and becomes a null result; other runtime
                // exceptions thrown from parseJson propagate to the caller.
                PayLog.logException(e);
            }
        }
        return model;
    }
    /**是否为有效数据*/
    public boolean isValid(T model) {
        return model != null;
    }
    /**根据json解析对象*/
    public abstract T parseJson(JSONObject o);

}
