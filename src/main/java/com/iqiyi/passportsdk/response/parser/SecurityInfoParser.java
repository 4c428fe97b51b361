/*
 * Parses an environment-check response into a CheckEnvResult: the code is always copied; on
 * "A00000" level, secure_page, auth_type and token come from "data", otherwise only "msg" is kept.
 */
package com.iqiyi.passportsdk.response.parser;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.request.AbsParser;

import org.json.JSONObject;

public class SecurityInfoParser extends AbsParser{

    @Override
    public Object parse(JSONObject response) {
        return parseSecurityInfo(response);
    }

    /**
     * 获取环境检测信息
     */
    public CheckEnvResult parseSecurityInfo(JSONObject response) {
        CheckEnvResult result = new CheckEnvResult();
        result.setCode(readString(response, "code"));
        // The two branches are exclusive, so msg stays unset on success and the data fields stay
        // unset on failure; the check reads back the code just stored.
        if ("A00000".equals(result.getCode())) {
            JSONObject data = readJsonObject(response, "data");
            result.setLevel(readInt(data, "level"));
            result.setSecurePage(readInt(data, "secure_page"));
            result.setAuthType(readInt(data, "auth_type"));
            result.setToken(readString(data, "token"));
        } else {
            result.setMsg(readString(response, "msg"));
        }
        return result;
    }
}
