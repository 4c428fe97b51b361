/*
 * Builds an unsigned URL that asks an external account service for an open id, and extracts that
 * id from the reply.
 */
package com.iqiyi.passportsdk.thirdparty.sso;

import com.iqiyi.passportsdk.request.AbsParser;

import org.json.JSONObject;

public class XiaomiOpenIdTask extends AbsParser {
    @Override
    public Object parse(JSONObject jsonObject) {
        return parseOpenId(jsonObject);
    }

    public String buildUrl(String clientId, String token) {
        StringBuilder buffer = new StringBuilder("https://open.account.xiaomi.com/user/openidV2?");
        buffer.append("agenttype=21&");
        buffer.append("clientId=").append(clientId).append("&");
        buffer.append("token=").append(token);
        return buffer.toString();
    }

    public String parseOpenId(JSONObject data) {
        String openId = null;
        // A missing code reads as -1, so an id is returned only for an explicit 0 with a data
        // object; every other case returns null.
        long ret = readLong(data, "code", -1L);
        if (ret == 0L) {
            JSONObject response = readJsonObject(data, "data");
            if (response != null) {
                openId = readString(response, "openId", null);
            }
        }
        return openId;
    }
}
