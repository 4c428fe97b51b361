/*
 * Wraps the passport endpoints for the account screens. Each public method gets a request from the
 * account service, attaches a parser or a callback adapter, and hands the request to the account
 * cache to send. The adapters jsonCallback, networkCallback and tokenCallback turn the JSON
 * answer's code into the caller's success or failure, treating code A00000 as success. Many calls
 * read shared sign-in state at call time, such as the auth cookie, the user id and the token held
 * by PassportAccountManager, so that state must already be set when they run.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.api2.VoidDataCallback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.common.ValueCallback2;
import com.iqiyi.passportsdk.helper.ApiRequests;
import com.iqiyi.passportsdk.login.AgentInfoParser;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.response.parser.ResultMessageParser;
import com.iqiyi.passportsdk.response.parser.SecurityInfoParser;
import com.iqiyi.passportsdk.response.parser.UserBindInfoParser;
import com.iqiyi.passportsdk.response.parser.VerifyCenterInitParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points of the account screens over the passport endpoints
 * ({@link com.iqiyi.passportsdk.api2.PassportApi}); each answer reaches the given callback.
 */
public class PassportApi {

    /**
     * Each call fetches the service again, so requests are built by whatever service PassportSdk
     * holds at that moment.
     */
    private static com.iqiyi.passportsdk.api2.PassportApi api() {
        return PassportSdk.getAccountService();
    }

    /**
     * Every request in this class goes out through the account cache's request method, so the
     * parser and callback must be set before this call.
     */
    private static void send(HttpRequest request) {
        PassportSdk.getAccountCache().request(request);
    }

    /** Calls back the data of an A00000 answer, or the answer's code (its msg when it has no code). */
    private static ResponseCallback<JSONObject> jsonCallback(final ResponseCallback callback, final String dataKey) {
        return new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null && "A00000".equals(json.optString("code"))) {
                    JSONObject data = json.optJSONObject("data");
                    // With no dataKey, the whole data object is passed on. With a key, that
                    // field's string is passed: data {"token":"t1"} with key token gives "t1". A
                    // missing data object gives null either way.
                    callback.onSuccess(dataKey == null || data == null ? data : data.optString(dataKey));
                } else {
                    // A null answer fails with null. optString's fallback applies only when code
                    // is absent, so a present but empty code fails with an empty string.
                    callback.onFailure(json == null ? null : json.optString("code", json.optString("msg")));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        };
    }

    /**
     * Maps an answer onto NetworkCallback: A00000 goes to onSuccess, any other code to onFailed
     * with its code and msg, and a transport failure to onNetworkError, which does not receive the
     * error object.
     */
    private static ResponseCallback<JSONObject> networkCallback(final NetworkCallback callback) {
        return new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if ("A00000".equals(json.optString("code"))) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(json.optString("code"), json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onNetworkError();
            }
        };
    }

    /**
     * Signs in with a QR token, sending the current auth cookie, a fixed "1" and the configured
     * envinfo. AgentInfoParser shapes the answer before it reaches the caller's callback.
     */
    public static void loginWithEnvInfo(String token, ResponseCallback callback) {
        HttpRequest request = api().loginByQrToken(token, PassportUserUtils.getAuthCookie(), "1",
                PassportSdk.getAccountConfig().getEnvinfo());
        request.setParser(new AgentInfoParser()).setCallback(callback);
        send(request);
    }

    /**
     * Confirms a QR-token sign-in for the given device id with the current auth cookie. The caller
     * gets the answer's data object or its failure code.
     */
    public static void bindSecondaryAccount(String token, String deviceId, ResponseCallback callback) {
        HttpRequest<JSONObject> request = api().confirmQrTokenLogin(token, PassportUserUtils.getAuthCookie(), deviceId);
        request.setCallback(jsonCallback(callback, null));
        send(request);
    }

    /**
     * Cancels a QR-token sign-in using the configured agent type, with the same callback shaping
     * as bindSecondaryAccount.
     */
    public static void revokeSession(String token, ResponseCallback callback) {
        HttpRequest<JSONObject> request = api().cancelQrTokenLogin(PassportSdk.getAccountConfig().getAgentType(), token);
        request.setCallback(jsonCallback(callback, null));
        send(request);
    }

    /**
     * Sends the same request as revokeSession but sets no callback, so the answer is not reported
     * to anyone.
     */
    public static void cancelAuthFromScan(String token) {
        send(api().cancelQrTokenLogin(PassportSdk.getAccountConfig().getAgentType(), token));
    }

    /**
     * Updates the signed-in user's profile fields with the auth cookie. ResultMessageParser turns
     * the answer into the string the callback gets; PassportAccountTest expects "success".
     */
    public static void loginWithParams(String nickname, String realname, String gender, String birthday,
                                       String province, String city, String work, String edu, String industry,
                                       String selfIntro, String email, ResponseCallback<String> callback) {
        HttpRequest<String> request = api().updateUserInfo(PassportUserUtils.getAuthCookie(), nickname, realname,
                gender, birthday, province, city, work, edu, industry, selfIntro, email);
        request.setParser(new ResultMessageParser()).setCallback(callback);
        send(request);
    }

    /**
     * Passes every argument unchanged to loginWithParams.
     */
    public static void loginWithParamsPlain(String nickname, String realname, String gender, String birthday,
                                            String province, String city, String work, String edu, String industry,
                                            String selfIntro, String email, ResponseCallback<String> callback) {
        loginWithParams(nickname, realname, gender, birthday, province, city, work, edu, industry, selfIntro,
                email, callback);
    }

    /** Uploads the picture as the avatar, then sets the uploaded picture's address as the user's icon. */
    public static void deleteAccount(String imgPath, final ResponseCallback<Void> callback) {
        // The upload answer must carry code A00000 and a data object. Otherwise the callback fails
        // with the answer's msg and modifyIcon is not called; when it is called, modifyIcon's
        // result is what the caller finally receives.
        ApiRequests.uploadHeadPic(imgPath, PassportUserUtils.getAuthCookie(), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (!"A00000".equals(json.optString("code")) || data == null) {
                    callback.onFailure(json.optString("msg"));
                    return;
                }
                modifyIcon(data.optString("url"), callback);
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
    }

    /** Sets the address of an already uploaded picture as the user's icon. */
    public static void modifyIcon(String icon, ResponseCallback<Void> callback) {
        // VoidDataCallback adapts the JSON answer to the caller's Void callback.
        HttpRequest<JSONObject> request = api().modifyIcon(PassportUserUtils.getAuthCookie(), icon);
        request.setCallback(new VoidDataCallback(callback));
        send(request);
    }

    /**
     * Sends a verification email to the given address with a fixed type 1 and the auth cookie; the
     * caller learns only success or failure.
     */
    public static void sendLogoutRequest(String email, ResponseCallback<Void> callback) {
        HttpRequest<JSONObject> request = api().sendVerifyEmail(1, PassportUserUtils.getAuthCookie(), email);
        request.setCallback(new VoidDataCallback(callback));
        send(request);
    }

    /**
     * Opens the verify centre for a phone. The phone and area code travel as a JSON extend string,
     * together with the current time, device id, agent type, ptid, the manager's token and the
     * app's version name.
     */
    public static void initVerifyCenter(String phone, String areaCode, ResponseCallback callback) {
        JSONObject extend = new JSONObject();
        try {
            extend.put("cellphoneNumber", phone).put("area_code", areaCode);
        } catch (JSONException e) {
            // put with a String key never throws here
        }
        HttpRequest request = api().initCaptchaPage(System.currentTimeMillis(), extend.toString(),
                PassportSdk.getAccountConfig().getDeviceId(), PassportSdk.getAccountConfig().getAgentType(),
                PassportSdk.getAccountConfig().getPtid(), PassportAccountManager.getInstance().getToken(),
                com.iqiyi.passportsdk.helper.StringUtils.getVersionName(PassportSdk.getContext()));
        request.setParser(new VerifyCenterInitParser()).setCallback(callback);
        send(request);
    }

    /**
     * Sends the same request as initVerifyCenter.
     */
    public static void requestUserInfo(String phone, String areaCode, ResponseCallback callback) {
        initVerifyCenter(phone, areaCode, callback);
    }

    /**
     * Checks the sign-in environment for a phone, sending the auth cookie, the current time and
     * the caller's request type. SecurityInfoParser shapes the answer.
     */
    public static void requestAuth(String phone, String areaCode, int requestType, ResponseCallback callback) {
        HttpRequest request = api().checkEnvironment(PassportUserUtils.getAuthCookie(), "1", phone, 1, areaCode,
                System.currentTimeMillis(), requestType, PassportSdk.getAccountConfig().getAgentType(),
                PassportSdk.getAccountConfig().getDeviceId());
        request.setParser(new SecurityInfoParser()).setCallback(callback);
        send(request);
    }

    /**
     * Verifies a captcha answer using extra data supplied by the caller. checkVerifyCenter sends
     * the same request but takes the extra data from PassportAccountManager instead.
     */
    public static void submitAuthRequest(String verifyInfo, String verifyExtra, NetworkCallback callback) {
        HttpRequest<JSONObject> request = api().verifyCaptcha(System.currentTimeMillis(),
                PassportSdk.getAccountConfig().getDeviceId(), PassportUserUtils.getUserId(), verifyInfo,
                PassportSdk.getAccountConfig().getAgentType(), PassportSdk.getAccountConfig().getPtid(),
                PassportAccountManager.getInstance().getToken(), verifyExtra,
                com.iqiyi.passportsdk.helper.StringUtils.getVersionName(PassportSdk.getContext()));
        request.setCallback(networkCallback(callback));
        send(request);
    }

    /** The verify centre's SMS code; onStart when sent, onFinish when over the daily limit (P00174). */
    public static void sendVerifyCodeV2(String phone, String token, String secondToken, String areaCode,
                                        final com.iqiyi.passportsdk.callback.LoginCallback callback) {
        JSONObject extend = new JSONObject();
        try {
            extend.put("cellphoneNumber", phone).put("area_code", areaCode);
        } catch (JSONException e) {
            // put with a String key never throws here
        }
        HttpRequest<JSONObject> request = api().sendCaptchaSms(System.currentTimeMillis(),
                PassportSdk.getAccountConfig().getDeviceId(), PassportSdk.getAccountConfig().getAgentType(), token,
                secondToken, com.iqiyi.passportsdk.helper.StringUtils.getVersionName(PassportSdk.getContext()),
                PassportSdk.getAccountConfig().getPtid(), extend.toString());
        // A transport failure calls onCancel, so onError is reached only with an answer's own code
        // and msg.
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    callback.onStart();
                } else if ("P00174".equals(code)) {
                    callback.onFinish();
                } else {
                    callback.onError(code, json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onCancel();
            }
        });
        send(request);
    }

    /**
     * Sends the int type in the place where the other overload takes secondToken, as its decimal
     * string; for example, 2 becomes "2".
     */
    public static void sendVerifyCodeV2(String phone, String token, int type, String areaCode,
                                        com.iqiyi.passportsdk.callback.LoginCallback callback) {
        sendVerifyCodeV2(phone, token, String.valueOf(type), areaCode, callback);
    }

    /**
     * Uses the token and verify extra held by PassportAccountManager at call time.
     */
    public static void checkVerifyCenter(String code, NetworkCallback callback) {
        HttpRequest<JSONObject> request = api().verifyCaptcha(System.currentTimeMillis(),
                PassportSdk.getAccountConfig().getDeviceId(), PassportUserUtils.getUserId(), code,
                PassportSdk.getAccountConfig().getAgentType(), PassportSdk.getAccountConfig().getPtid(),
                PassportAccountManager.getInstance().getToken(), PassportAccountManager.getInstance().getVerifyExtra(),
                com.iqiyi.passportsdk.helper.StringUtils.getVersionName(PassportSdk.getContext()));
        request.setCallback(networkCallback(callback));
        send(request);
    }

    /** Calls back true when the phone already has an account. */
    public static void checkUserState(String areaCode, String phone, final ResponseCallback<Boolean> callback) {
        HttpRequest<JSONObject> request = api().checkAccount(areaCode, phone);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // An A00000 answer with no data object, or with no exist flag, calls back false.
                if ("A00000".equals(json.optString("code"))) {
                    callback.onSuccess(json.optJSONObject("data") != null
                            && json.optJSONObject("data").optBoolean("exist"));
                } else {
                    callback.onFailure(json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
        send(request);
    }

    /**
     * Reads which sign-in bindings the user has; UserBindInfoParser builds the UserBindInfo that
     * the callback gets.
     */
    public static void requestBindInfo(ResponseCallback<UserBindInfo> callback) {
        HttpRequest<UserBindInfo> request = api().getBindType(PassportUserUtils.getAuthCookie());
        request.setParser(new UserBindInfoParser()).setCallback(callback);
        send(request);
    }

    /**
     * Sends the same request as requestBindInfo.
     */
    public static void getUserBindInfo(ResponseCallback<UserBindInfo> callback) {
        requestBindInfo(callback);
    }

    /** Asks for a sign-in code to show as a QR picture; calls back the code's token. */
    public static void getToken(int loginType, String token, ResponseCallback callback) {
        // The login type is sent as its decimal string.
        HttpRequest<JSONObject> request = api().generateLoginToken(String.valueOf(loginType), token);
        request.setCallback(jsonCallback(callback, "token"));
        send(request);
    }

    /** Polls whether the QR code was confirmed; calls back the sign-in cookie, or fails with the answer's code. */
    public static void getAuthCookie(String token, ResponseCallback callback) {
        HttpRequest<JSONObject> request = api().isTokenLogin(token);
        request.setCallback(jsonCallback(callback, "authcookie"));
        send(request);
    }

    /**
     * Calls getUpSmsInfo with business type 0.
     */
    public static void getInspectUpSmsInfo(String phone, String areaCode, ResponseCallback callback) {
        getUpSmsInfo(0, phone, areaCode, callback);
    }

    /**
     * Asks for the UpSms details of a business type, sending a fixed "1" and the manager's token;
     * the callback gets the data object.
     */
    public static void getUpSmsInfo(int bizType, String phone, String areaCode, ResponseCallback callback) {
        HttpRequest<JSONObject> request = api().updateBizInfo(String.valueOf(bizType), phone, areaCode, "1",
                PassportAccountManager.getInstance().getToken());
        request.setCallback(jsonCallback(callback, null));
        send(request);
    }

    /**
     * Uses the same endpoint as checkUpSmsStatus, with business type "0", an empty area code,
     * service id "1" and the manager's token in the ticket position.
     */
    public static void checkInspectUpSms(String encodedPhone, NetworkCallback callback) {
        HttpRequest<JSONObject> request = api().updateBizStatus("0", encodedPhone, "", "1",
                PassportAccountManager.getInstance().getToken());
        request.setCallback(networkCallback(callback));
        send(request);
    }

    public static void checkUpSmsStatus(String bizType, String encodedPhone, String areaCode, String serviceId,
                                        String ticket, ResponseCallback<String> callback) {
        // On success, the callback gets data.token as a string.
        HttpRequest<JSONObject> request = api().updateBizStatus(bizType, encodedPhone, areaCode, serviceId, ticket);
        request.setCallback(jsonCallback(callback, "token"));
        send(request);
    }

    /**
     * Asks for an open-API access token for the signed-in user, with two empty leading arguments;
     * tokenCallback extracts access_token from the answer.
     */
    public static void fetchAccessToken(ValueCallback2<String> callback) {
        HttpRequest<JSONObject> request = api().authorizeOpenApi("", "", PassportUserUtils.getUserId(),
                PassportUserUtils.getAuthCookie());
        request.setCallback(tokenCallback(callback));
        send(request);
    }

    public static void refreshAccessToken(String refreshToken, ValueCallback2<String> callback) {
        // Uses grant type refresh_token together with the given refresh token.
        HttpRequest<JSONObject> request = api().refreshOpenApiToken("", "", "refresh_token", refreshToken);
        request.setCallback(tokenCallback(callback));
        send(request);
    }

    /**
     * Success needs both A00000 and a data object. A transport failure reports a null code with
     * the error as a string, so a null error arrives as "null".
     */
    private static ResponseCallback<JSONObject> tokenCallback(final ValueCallback2<String> callback) {
        return new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if ("A00000".equals(json.optString("code")) && data != null) {
                    callback.onValue(data.optString("access_token"));
                } else {
                    callback.onError(json.optString("code"), json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onError(null, String.valueOf(error));
            }
        };
    }

    /**
     * Sends the contacts string with the auth cookie to importContacts; the callback gets
     * data.token.
     */
    public static void getCookieByToken(String contacts, ResponseCallback<String> callback) {
        HttpRequest<JSONObject> request = api().importContacts(PassportUserUtils.getAuthCookie(), contacts);
        request.setCallback(jsonCallback(callback, "token"));
        send(request);
    }

    /**
     * Verifies an unusual sign-in using the stored phone, area code, token and envinfo; the answer
     * goes through networkCallback.
     */
    public static void verifyStrangeLogin(NetworkCallback callback) {
        HttpRequest<JSONObject> request = api().verifyRecLogin(PassportUserUtils.getAuthCookie(),
                PassportAccountManager.getInstance().getToken(), "", PassportUserUtils.getAreaCode(),
                PassportUserUtils.getPhone(), "1", "", PassportSdk.getAccountConfig().getEnvinfo());
        request.setCallback(networkCallback(callback));
        send(request);
    }

    public static void fetchDnsConfig() {
    }

    public static void fetchStrategy() {
    }
}
