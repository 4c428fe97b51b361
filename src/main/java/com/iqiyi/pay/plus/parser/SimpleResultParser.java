/*
 * Parses responses whose only content is code and msg into a SimpleResult; any data object in the
 * response is ignored.
 */
package com.iqiyi.pay.plus.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.plus.model.SimpleResult;

import org.json.JSONObject;

public class SimpleResultParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject object) {
        return parseSimpleResult(object);
    }

    public SimpleResult parseSimpleResult(JSONObject jsonObject) {
        SimpleResult info = new SimpleResult();
        info.code = readString(jsonObject, "code");
        info.msg = readString(jsonObject, "msg");
        return info;
    }
}
