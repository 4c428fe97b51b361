/*
 * Reads a simple result response, copying only code and message into a DeleteResult; other keys
 * are ignored and a result object is always returned.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.DeleteResult;

import org.json.JSONObject;

public class ResultParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseResult(json);

    }

    public DeleteResult parseResult(JSONObject json) {
        DeleteResult result = new DeleteResult();
        result.code = getString(json, "code");
        result.message = getString(json, "message");
        return  result;
    }

}
