/*
 * Typed response parser. parseBody decodes the body bytes to a string, logs it, and hands it to
 * parseJson, which builds a JSONObject and asks the subclass's parseObject to map it onto a
 * PayModel.
 */
package com.iqiyi.basefinance.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.parser.ResponseParser2;

public abstract class JsonResultParser<T extends PayModel> extends JsonFieldReader implements ResponseParser2 {
    private final String tag = getClass().getSimpleName();

    @Override
    public Object parse(byte[] data, String charset) throws Exception {
        return parseBody(data, charset);
    }

    @Override
    public boolean isValid(Object result) {
        return isValid((T) result);
    }

    protected JsonResultParser() { }

    public T parseBody(byte[] data, String charset) throws Exception {
        final String json = com.iqiyi.basefinance.request.util.ResponseParser2.decodeString(data, charset);
        try {
            ErrorLogger.log("PayParsers", tag, "result = ", json);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return parseJson(json);
    }

    public final T parseJson(String json) {
        // Empty input or a JSONException leaves the result null; other runtime exceptions from
        // parseObject are not caught here.
        T result = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                result = parseObject(new JSONObject(json));
                // When the subclass left the label empty, the raw JSON text becomes the label, so
                // the model's toString shows the response.
                if (result != null && TextUtils.isEmpty(result.getLabel())) {
                    result.setLabel(json);
                }
            } catch (JSONException e) {
                ErrorLogger.logException(e);
            }
        }
        return result;
    }

    public boolean isValid(T response) {
        return (response != null);
    }

    public abstract T parseObject(JSONObject jObj);
}
