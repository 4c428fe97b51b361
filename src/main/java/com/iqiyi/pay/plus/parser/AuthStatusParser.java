/*
 * Turns an auth-status JSON response into AuthStatusInfo: code and msg come from the top level,
 * the rest from the nested data object, and parse simply delegates to parseAuthStatus.
 */
package com.iqiyi.pay.plus.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.plus.model.AuthStatusInfo;

import org.json.JSONObject;

public class AuthStatusParser extends FinanceBaseParser {


    @Override
    public FinanceBaseModel parse(JSONObject object) {
        return parseAuthStatus(object);
    }

    /**
     * object must not be null, since it is read at once with no check.
     */
    public AuthStatusInfo parseAuthStatus(JSONObject object) {
        AuthStatusInfo info = new AuthStatusInfo();
        info.code = object.optString("code", "");
        info.msg = object.optString("msg", "");
        JSONObject data = object.optJSONObject("data");
        // Without a data object only code and msg are set; the other fields keep AuthStatusInfo's
        // initial values.
        if (null != data) {
            // Missing keys fall back to 0 for optInt and to an empty string for optString, with or
            // without an explicit fallback, so no field read here becomes null.
            info.authStatus = data.optInt("auth_status");
            info.description = data.optString("description", "");
            info.errorItem = data.optString("errorItem");
            info.signStatus = data.optInt("sign_status");
            info.smsKey = data.optString("sms_key", "");
            info.smsTradeNo = data.optString("sms_trade_no", "");
            info.regMobile = data.optString("reg_mobile");
        }

        return info;
    }
}
