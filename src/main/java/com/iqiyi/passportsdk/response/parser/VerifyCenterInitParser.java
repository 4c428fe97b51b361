/*
 * Parses a verification-center init response into a UserInfo2 by placing values in its existing
 * fields: token holds the response code, name the captcha type, tags the available captcha list,
 * and phone, email, avatar and nickname the initData "token", "secondToken", "content" and
 * "serviceNum". On a code other than "A00000" only uid is set, to the response "msg". Callers
 * therefore read the code through getToken() and a failure message through getUid().
 */
package com.iqiyi.passportsdk.response.parser;

import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.request.AbsParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.JsonUtils;

public class VerifyCenterInitParser extends AbsParser {

    @Override
    public Object parse(JSONObject response) {
        return parseVerifyCenterInit(response);
    }

    /**
     * 获取验证初始化信息
     */
    public UserInfo2 parseVerifyCenterInit(JSONObject response) {
        UserInfo2 userInfo2 = new UserInfo2();
        String code = readString(response, "code");
        userInfo2.setToken(code);
        if ("A00000".equals(userInfo2.getToken())) {
            JSONObject data = readJsonObject(response, "data");
            if (data != null) {
                String captchaType = readString(data, "captchaType");
                userInfo2.setName(captchaType);

                JSONArray availableCaptchaList = JsonUtils.readJsonArray(data, "availableCaptchaList");
                // A fresh list is set before filling; an entry for which getString throws is
                // logged through LogBuffer and skipped, so the tags can be shorter than the array.
                userInfo2.setTags(new ArrayList<>());
                for (int i = 0; i < availableCaptchaList.length(); i++) {
                    try {
                        userInfo2.getTags().add(availableCaptchaList.getString(i));
                    } catch (JSONException e) {
                        LogBuffer.log("VerifyCenterInitParser ", e.getMessage());
                    }
                }

                // The initData strings are read only after the captcha list is built, and only on
                // the success path with "data" present.
                JSONObject initDataInfo = readJsonObject(data, "initData");
                userInfo2.setPhone(readString(initDataInfo, "token"));
                userInfo2.setEmail(readString(initDataInfo, "secondToken"));
                userInfo2.setAvatar(readString(initDataInfo, "content"));
                userInfo2.setNickname(readString(initDataInfo, "serviceNum"));
            }
        } else {
            userInfo2.setUid(readString(response, "msg"));
        }
        return userInfo2;
    }
}
