/*
 * Parses a login reply string into a response that carries only the reply's code and message, and
 * pushes the rest of the reply into the LoginManager singleton as a side effect. The generic parse
 * entry point forwards to parseObject, which returns null, so parseLoginResponse is the only
 * method here that yields data. The code string decides which LoginManager setters run. The
 * success code stores a separately built user response, and four other codes store a token value,
 * with some of them also storing a second field. Malformed JSON is logged, and the response built
 * so far is returned.
 */
package com.iqiyi.passportsdk.thirdparty.sns;

import com.iqiyi.passportsdk.request.AbsParser;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseParser extends AbsParser {
    @Override
    public Object parse(JSONObject json) {
        // Returns whatever parseObject gives, which in this class is null.
        return parseObject(json);
    }
    public UserInfo.LoginResponse parseObject(JSONObject json) {
        return null;
    }

    /**
     * 解析登录后返回的Json串
     */
    public UserInfo.LoginResponse parseLoginResponse(String resultStr){
        // Created before the null check, so a null input returns this object with code and msg
        // left unset instead of returning null.
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        if(resultStr != null){
            try {
                JSONObject json = null;
                // the user data goes to a separate response that is handed to LoginManager
                UserInfo.LoginResponse userResponse = new UserInfo.LoginResponse();
                json = new JSONObject(resultStr);
                String code = readString(json, "code");
                String msg = readString(json, "msg");
                // Code and msg are copied before any branch, so they reach the caller even when
                // the code matches no case below.
                loginResponse.code = code;
                loginResponse.msg = msg;
                JSONObject data = readJsonObject(json, "data");
                JSONObject cookies_qiyi = null;
                JSONObject userInfo = null;
                JSONObject guidResult = null;
                String phone = null;
                // A code with no matching case falls into the empty default, and LoginManager is
                // left untouched.
                switch (code) {
                    case "A00000": {
                        cookies_qiyi = readJsonObject(data, "cookie_qencry");
                        userInfo = readJsonObject(data, "userinfo");
                        guidResult = readJsonObject(data, "guidResult");
                        String userId = readString(userInfo, "uid");
                        userResponse.setUserId(userId);
                        String cookie = readString(cookies_qiyi,"value");
                        userResponse.cookie_qencry = cookie;
                        String uname = readString(userInfo, "nickname");
                        userResponse.uname = uname;
                        userResponse.phone = readString(userInfo, "phoneno");
                        // guidResult is optional; when it is absent, the four guide fields on
                        // userResponse stay unset.
                        if (guidResult != null) {
                            userResponse.privilege_content = readString(guidResult, "privilege_content");
                            userResponse.choose_content = readString(guidResult, "choose_content");
                            userResponse.accept_notice = readString(guidResult, "accept_notice");
                            userResponse.bind_type = readString(guidResult, "bind_type");
                        }
                        // Only this branch hands a user response to LoginManager; the
                        // loginResponse returned to the caller never carries the uid, cookie,
                        // nickname or phone.
                        LoginManager.getInstance().setLoginResponse(userResponse);
                        break;
                    }
                    case "P01118":
                        if (data != null) {
                            // With the empty-string default, LoginManager receives "" rather than
                            // null when the token is absent.
                            String sessionId = readString(data, "token", "");
                            LoginManager.getInstance().setSessionId(sessionId);
                        }
                        break;
                    case "P00807":
                        if (data != null) {
                            // The token value is stored through setPhone, and only this branch
                            // assigns the local phone variable.
                            phone = readString(data, "token", "");
                            LoginManager.getInstance().setPhone(phone);
                        }
                        break;
                    case "P00803":
                        if (data != null) {
                            String token = readString(data, "token", "");
                            String email = readString(data, "email", "");
                            // The ticket is stored with the flag set to true, and then the email
                            // value goes to setVerifyToken.
                            LoginManager.getInstance().setTicketWithFlag(token, true);
                            LoginManager.getInstance().setVerifyToken(email);
                        }
                        break;
                    case "P00801":
                        if (data != null) {
                            String loginTicket = readString(data, "token", "");
                            String phoneName = readString(data, "phone", "");
                            String areaCode = readString(data, "area_code", "");
                            // Makes the same ticket call as the P00803 branch; after it, the phone
                            // field goes to setUserName and area_code goes to setNickname.
                            LoginManager.getInstance().setTicketWithFlag(loginTicket, true);
                            LoginManager.getInstance().setUserName(phoneName);
                            LoginManager.getInstance().setNickname(areaCode);
                        }
                        break;
                    default:
                }

            }catch (JSONException e) {
                // Parsing stops at the first JSON error; the response keeps whatever code and msg
                // were already set and is returned as is.
                LogBuffer.log("SNSLoginParser---->",e.getMessage());
            }
        }
        return loginResponse;
    }

}
