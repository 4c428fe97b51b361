/*
 * Parses a binding-guide response into a UserBindInfo, returning null only for a null response.
 * Code and msg are always copied, and the four guide fields privilege_content, choose_content,
 * accept_notice and bind_type come from "data.guid" only when the code is "A00000" and both
 * objects exist.
 */
package com.iqiyi.passportsdk.response.parser;

import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.request.AbsParser;

import org.json.JSONObject;

public class UserBindInfoParser extends AbsParser {
    @Override
    public Object parse(JSONObject response) {
        return parseBindInfo(response);
    }

    /**
     * 获取用户绑定信息
     */
    public UserBindInfo parseBindInfo(JSONObject response) {
        if (response == null)
            return null;

        UserBindInfo bind_info = new UserBindInfo();

        // "data" is read before the code check but used only on success, so a failed response that
        // still has data yields just code and msg.
        JSONObject data = readJsonObject(response, "data");
        String code = readString(response, "code");
        String msg = readString(response, "msg");


        bind_info.mCode = code;
        bind_info.mMsg = msg;

        // Any missing level, whether the success code, "data" or "guid", leaves the guide fields
        // at their defaults rather than failing.
        if ("A00000".equals(code)) {
            if (data != null) {
                JSONObject guid = readJsonObject(data, "guid");
                if (guid != null) {
                    bind_info.privilege_content = readString(guid, "privilege_content");
                    bind_info.choose_content = readString(guid, "choose_content");
                    bind_info.accept_notice = readString(guid, "accept_notice");
                    bind_info.bind_type = readString(guid, "bind_type");
                }
            }
        }

        return bind_info;
    }
}
