/*
 * Parses the reply to a third-party account bind request and, on the success code, records the
 * bound account on the current user under its type. parse forwards to parseObject, which returns
 * null, so parseBindInfo is the working entry point.
 */
package com.iqiyi.passportsdk.thirdparty.sns;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.request.AbsParser;
import com.iqiyi.passportsdk.model.SNSBindInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsBindParser extends AbsParser{
    @Override
    public Object parse(JSONObject json) {
        return parseObject(json);
    }
    public String parseObject(JSONObject json) {
        return null;
    }

    /**
     * 解析跟第三方账户绑定有关的json串
     */
    public String parseBindInfo(int type , String resultStr){
        // A null reply returns null, while a reply that fails JSON parsing returns "", so callers
        // can tell the two cases apart.
        if (resultStr == null) {
            return null;
        }
        String code = "";
        JSONObject json;
        try {
            json = new JSONObject(resultStr);
            code = readString(json, "code");
            if ("A00000".equals(code)) {
                SNSBindInfo info = new SNSBindInfo();
                JSONObject dataJson = readJsonObject(json, "data");
                String atoken = readString(dataJson, "access_token");
                info.setAtoken(atoken);
                info.setSnstype(type);
                info.setOuid(readString(dataJson, "ouid"));
                info.setUname(readString(dataJson, "ouname"));
                // The map is created on the first successful bind; the key is the type as a
                // decimal string, so a second bind of type 2 replaces the entry under "2".
                if(PassportSdk.getCurrentUser().mBindMap == null){
                    PassportSdk.getCurrentUser().mBindMap = new HashMap<String, SNSBindInfo>();
                }
                PassportSdk.getCurrentUser().mBindMap.put(type+"", info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the server code whatever it is; only "A00000" changes the map.
        return code;
    }

}
