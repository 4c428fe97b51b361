/*
 * Maps an error response JSON object to an ErrorResponse by reading its code and message. A null
 * input yields null rather than an empty model.
 */
package com.iqiyi.pay.vip.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model2.ErrorResponse;

import org.json.JSONObject;

/**
 * 错误信息解析
 *
 */
public class ErrorResponseParser extends ModelParser {
    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseError(jsonObject);
    }

    /**
     * 解析错误信息
     *
     * @return　ErrorResponse
     */
    public ErrorResponse parseError(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ErrorResponse error = new ErrorResponse();
        error.code = getString(jsonObject, "code");
        error.message = getString(jsonObject, "message");

        return error;
    }
}
