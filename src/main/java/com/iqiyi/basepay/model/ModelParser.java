/*
 * Generic response parser: parseBytes decodes the body with ResponseUtil, logs it, and passes the
 * text to parseString. parseString builds a JSONObject and asks the subclass's parseObject for the
 * model. If the subclass left rawJson empty, the original text is stored on the model. Empty input
 * or malformed JSON yields null rather than an exception.
 */
package com.iqiyi.basepay.model;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.net.response.ResponseUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.velreren.http.core.ResponseParser2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModelParser<T extends OrderedModel> extends JsonModel implements ResponseParser2 {

    /**
     * Simple class name of the concrete subclass, used as a log tag.
     */
    private final String tag = getClass().getSimpleName();

    protected ModelParser() {

    }

    @Override
    public Object parse(byte[] bytes, String s) throws Exception {
        return parseBytes(bytes, s);
    }

    public T parseBytes(byte[] response, String contentEncoding) {
        String result = ResponseUtil.decodeString(response, contentEncoding);
        try {

            PayLog.info("PayParsers", tag, "result = ", result);

        } catch (Exception e) {
            PayLog.logException(e);
        }
        return parseString(result);
    }

    public final T parseString(String result) {
        T model = null;
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject jo = new JSONObject(result);
                model = parseObject(jo);
                if (model != null && StringUtils.isEmpty(model.getRawJson())) {
                    model.setRawJson(result);
                }
            } catch (JSONException e) {
                PayLog.logException(e);
            }
        }
        return model;
    }
    public abstract T parseObject(JSONObject o);

}
