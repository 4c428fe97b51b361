/*
 * Shares one instance that holds passport account state and wraps the account API calls for SMS
 * codes, code checks, phone binding and change, code sign-in, passwords, primary device, country
 * codes and fingerprint (UAF) sign-in. Each call builds an HttpRequest from
 * PassportSdk.getAccountService(), attaches a callback and hands it to
 * PassportSdk.getAccountCache().request, so results reach the given view or NetworkCallback
 * through that callback. The fields carry values from one step of a flow to the next. A reply
 * handled by resultCallback may replace token, which later bind, password and device calls send.
 * Each UAF reply refreshes fidoRequest, and the cookie falls back to the signed-in user's.
 */
package com.iqiyi.passportsdk.common;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.response.parser.RegionListParser;

import java.util.List;

import org.json.JSONObject;

/**
 * The account's SMS, verify, bind-phone, password and fingerprint calls, and the tokens that one
 * step of those flows hands to the next.
 */
public class PassportAccountManager {

    /**
     * Created when the class loads and always returned by getInstance, so every caller reads and
     * writes the same fields below.
     */
    private static final PassportAccountManager INSTANCE = new PassportAccountManager();

    /**
     * Sent by code checks, bind, change-phone, password and primary-device calls. It is replaced
     * by setToken, saveToken and setUserInfo, and by any successful reply handled through
     * resultCallback whose data has a token.
     */
    private String token;
    /**
     * Read only by getInspectToken, as its fallback while inspectToken is null.
     */
    private String envToken;
    /**
     * While non-null, SMS requests send the slide flag "1" together with this token.
     */
    private String slideToken;
    private String verifyInfo;
    private String verifyExtra;
    private String verifyToken;
    /**
     * While non-null, it overrides the signed-in user's cookie in getAuthCookie. The bindToken
     * overload of bindPhone sets it from its authCookie argument.
     */
    private String sessionCookie;
    /**
     * Set by sendSmsCode and by the finger bind and sign-in calls. updatePassword sends it, or the
     * stored user's phone when it is null.
     */
    private String phone;
    private String accountName;
    private String inspectToken;
    private int inspectType;
    /**
     * Holds the uaf_req of the latest UAF reply that had data, or null when that data lacked it.
     * useFidoMode and syncFingerStatus decide from it.
     */
    private String fidoRequest;
    /**
     * Set only through setFidoResponse. loginWithFinger and reportFingerState send it, using ""
     * when it is null.
     */
    private String fidoResponse;
    private boolean fingerAvailable;
    /**
     * Set to true by loginWithUid, loginWithPhone and loginWithFinger.
     */
    private boolean fingerLogin;
    private UserInfo2 userInfo;
    private UserInfo2 verifyCenterInfo;

    private PassportAccountManager() {
    }

    public static PassportAccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so each request uses the account service PassportSdk holds at that
     * moment.
     */
    private static com.iqiyi.passportsdk.api2.PassportApi api() {
        return PassportSdk.getAccountService();
    }

    /**
     * Sent by the bind, change-phone and password calls.
     */
    private static String envinfo() {
        return PassportSdk.getAccountConfig().getEnvinfo();
    }

    // ---- state handed between the steps of a flow

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Same effect as setToken.
     */
    public void saveToken(String token) {
        this.token = token;
    }

    /**
     * Returns the same field as getToken; there is no separate temporary token.
     */
    public String getTempToken() {
        return token;
    }

    public void setEnvToken(String envToken) {
        this.envToken = envToken;
    }

    public String getSlideToken() {
        return slideToken;
    }

    public void setSlideToken(String slideToken) {
        this.slideToken = slideToken;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public String getVerifyExtra() {
        return verifyExtra;
    }

    public void setVerifyExtra(String verifyExtra) {
        this.verifyExtra = verifyExtra;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    /**
     * Stores the given value as verifyToken; passing null clears it.
     */
    public void clearVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getAuthCookie() {
        // sessionCookie wins while it is set; otherwise the signed-in user's cookie from
        // PassportUserUtils is used. sendSmsCode and verifySmsCode bypass this and read
        // PassportUserUtils directly.
        return sessionCookie != null ? sessionCookie : PassportUserUtils.getAuthCookie();
    }

    public void setSessionCookie(String sessionCookie) {
        this.sessionCookie = sessionCookie;
    }

    public void saveAuthcookie(String authcookie) {
        this.sessionCookie = authcookie;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getInspectToken() {
        // Falls back to envToken while inspectToken is null.
        return inspectToken != null ? inspectToken : envToken;
    }

    public int getInspectType() {
        return inspectType;
    }

    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
        // Also replaces token with the user's token, so the following calls send it. A null
        // userInfo throws NullPointerException here.
        this.token = userInfo.getToken();
    }

    public void updateUserInfo(UserInfo2 userInfo) {
        // Unlike setUserInfo, this leaves token unchanged.
        this.userInfo = userInfo;
    }

    public void setVerifyCenterInfo(UserInfo2 verifyCenterInfo) {
        this.verifyCenterInfo = verifyCenterInfo;
        this.token = verifyCenterInfo.getPhone();
        this.verifyExtra = verifyCenterInfo.getEmail();
    }

    // ---- SMS codes: every form sends secure_send_cellphone_authcode

    private void sendSmsCode(int requestType, String phone, String areaCode, String vcode, String token,
                             final LoginView view) {
        // The slide flag is "1" only while a slide token is held; otherwise both the flag and the
        // token go as "".
        String slide = slideToken == null ? "" : "1";
        // Every SMS entry point ends in this one API call. A missing captcha or token is sent as
        // "", qyidv2 and lang come from the account config, and the cookie is the signed-in user's
        // rather than sessionCookie.
        HttpRequest<JSONObject> request = api().sendSecureCellphoneAuthCode(String.valueOf(requestType), phone,
                areaCode, vcode == null ? "" : vcode, PassportSdk.getAccountConfig().getQyidv2(),
                PassportSdk.getAccountConfig().getLang(), "1", PassportUserUtils.getAuthCookie(), slide,
                slideToken == null ? "" : slideToken, token == null ? "" : token);
        // Stored before the reply, so phone holds this number even when the send fails;
        // updatePassword reads it later.
        this.phone = phone;
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only the code field picks the view method, and any code not listed here goes to
                // showMessage with the server's msg.
                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    view.showLoading();
                } else if ("P00107".equals(code)) {
                    view.showError(json.optString("msg"));
                } else if ("P00223".equals(code)) {
                    view.showNetworkError();
                } else if ("P00174".equals(code)) {
                    view.showSuccess();
                } else {
                    view.showMessage(code, json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                // On a transport failure only the loading state is hidden; no error is shown to
                // the view.
                view.hideLoading();
            }
        });
        PassportSdk.getAccountCache().request(request);
    }

    /**
     * The overloads from here on differ only in which of captcha and token they pass; all of them
     * send the same request.
     */
    public void requestSmsCode(int requestType, String phone, String areaCode, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, null, view);
    }

    /**
     * captcha travels as the vcode argument.
     */
    public void requestSmsCode(int requestType, String phone, String areaCode, String captcha, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, captcha, null, view);
    }

    public void requestSmsCodeWithToken(int requestType, String phone, String areaCode, String token, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, token, view);
    }

    public void getSmsCode(int requestType, String phone, String areaCode, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, null, view);
    }

    public void getSmsCodeWithCaptcha(int requestType, String phone, String areaCode, String captcha, String token,
                                      LoginView view) {
        sendSmsCode(requestType, phone, areaCode, captcha, token, view);
    }

    public void getSmsCodeWithToken(int requestType, String phone, String areaCode, String token, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, token, view);
    }

    public void sendLoginSms(int requestType, String phone, String areaCode, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, null, view);
    }

    public void sendLoginSmsWithToken(int requestType, String phone, String areaCode, String token, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, token, view);
    }

    public void loginWithSms(int requestType, String phone, String areaCode, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, null, view);
    }

    public void loginWithSmsToken(int requestType, String phone, String areaCode, String token, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, token, view);
    }

    public void sendVerifyCode(int requestType, String phone, String areaCode, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, null, view);
    }

    public void sendVerifyCodeWithCaptcha(int requestType, String phone, String areaCode, String captcha,
                                          String token, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, captcha, token, view);
    }

    public void sendVerifyCodeWithToken(int requestType, String phone, String areaCode, String token, LoginView view) {
        sendSmsCode(requestType, phone, areaCode, null, token, view);
    }

    // ---- verifying a code: verify_mobile_authcode keeps the token and the phone's state

    private ResponseCallback<JSONObject> resultCallback(final NetworkCallback callback) {
        // Shared reply handling. Code A00000 is the only success: if data holds a token it
        // replaces the stored token, and then callback.onSuccess runs, so the next step sends the
        // new token. Any other code goes to onFailed with the server's msg, and a transport
        // failure goes to onNetworkError. A null callback is allowed, and the token is still kept.
        return new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = json.optJSONObject("data");
                    // has is checked first, so a successful reply without a token leaves the
                    // previous token in place.
                    if (data != null && data.has("token")) {
                        token = data.optString("token");
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailed(code, json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        };
    }

    /**
     * Checks a code with verify_mobile_authcode and sends the held token or "". On success with
     * data, it stores a VerifyPhoneResult in LoginManager before the shared handling runs. The
     * result is therefore in place when callback.onSuccess fires.
     */
    public void verifySmsCode(String areaCode, final String authCode, final String phone, int requestType,
                              final NetworkCallback callback) {
        HttpRequest<JSONObject> request = api().verifyMobileAuthCode(areaCode, authCode, phone,
                String.valueOf(requestType), PassportUserUtils.getAuthCookie(), "1", token == null ? "" : token);
        final ResponseCallback<JSONObject> result = resultCallback(callback);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if ("A00000".equals(json.optString("code")) && data != null) {
                    VerifyPhoneResult verifyResult = new VerifyPhoneResult();
                    verifyResult.accountStatus = data.optInt("account_status");
                    verifyResult.bindStatus = data.optInt("bind_status");
                    verifyResult.pwdStatus = data.optInt("pwd_status");
                    // status and subType copy accountStatus and bindStatus, so each pair always
                    // holds the same value.
                    verifyResult.status = verifyResult.accountStatus;
                    verifyResult.subType = verifyResult.bindStatus;
                    verifyResult.boundPhone = data.optString("bound_phone");
                    verifyResult.newPhone = phone;
                    verifyResult.maskedPhone = data.optString("masked_phone");
                    // Keeps the last four characters, e.g. "12345678" gives "5678". A phone of
                    // four characters or fewer is kept whole, and a null phone throws here.
                    verifyResult.phoneSuffix = phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
                    LoginManager.getInstance().setVerifyPhoneResult(verifyResult);
                }
                // Runs for every reply, success or not, so token handling and the callback always
                // come after the result is stored.
                result.onSuccess(json);
            }

            @Override
            public void onFailure(Object error) {
                result.onFailure(error);
            }
        });
        PassportSdk.getAccountCache().request(request);
    }

    /**
     * The wrappers below all call verifySmsCode. verifyPhone, verifyPhoneOnly and
     * confirmPhoneVerify fix the request type at 0 and take phone before authCode.
     */
    public void checkVerifyCode(String areaCode, String authCode, String phone, int requestType, NetworkCallback callback) {
        verifySmsCode(areaCode, authCode, phone, requestType, callback);
    }

    public void verifyPhone(String areaCode, String phone, String authCode, NetworkCallback callback) {
        verifySmsCode(areaCode, authCode, phone, 0, callback);
    }

    public void verifyPhoneOnly(String areaCode, String phone, String authCode, NetworkCallback callback) {
        verifySmsCode(areaCode, authCode, phone, 0, callback);
    }

    public void verifyPhoneWithBizType(String areaCode, String authCode, String phone, int requestType,
                                       NetworkCallback callback) {
        verifySmsCode(areaCode, authCode, phone, requestType, callback);
    }

    public void confirmPhoneVerify(String areaCode, String phone, String authCode, NetworkCallback callback) {
        verifySmsCode(areaCode, authCode, phone, 0, callback);
    }

    // ---- binding a phone: direct_bind_phone, then the stored user is read again from the server

    private void bindPhone(String areaCode, String phone, String authCode, String passwd, String requestType,
                           String bindToken, final NetworkCallback callback) {
        // Every bind overload ends here, with the cookie from getAuthCookie, envinfo and bindToken
        // or "". On success, resultCallback first keeps any new token, then refreshLoginInfo
        // reloads the user and reports to callback. Failures pass straight through. callback must
        // not be null, because the wrapper calls it without a check.
        HttpRequest<JSONObject> request = api().bindPhoneDirectly(areaCode, phone, getAuthCookie(), authCode, "1",
                passwd, envinfo(), "1", requestType, bindToken == null ? "" : bindToken);
        final ResponseCallback<JSONObject> result = resultCallback(new NetworkCallback() {
            @Override
            public void onSuccess() {
                LoginManager2.getInstance().refreshLoginInfo(callback);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                callback.onFailed(code, errorMsg);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
        request.setCallback(result);
        PassportSdk.getAccountCache().request(request);
    }

    public void bindPhone(String bindToken, String phone, String areaCode, String authCookie, int requestType,
                          NetworkCallback callback) {
        // Stores the given cookie as sessionCookie first, so this call and later ones through
        // getAuthCookie use it until it is replaced; authCode and passwd go as "".
        sessionCookie = authCookie;
        bindPhone(areaCode, phone, "", "", String.valueOf(requestType), bindToken, callback);
    }

    public void bindPhone(boolean isRegister, String areaCode, String phone, String authCode, String passwd,
                          NetworkCallback callback) {
        // isRegister picks request type "1" or "0", and the held token serves as the bind token.
        bindPhone(areaCode, phone, authCode, passwd, isRegister ? "1" : "0", token, callback);
    }

    public void bindPhone(String areaCode, String phone, String authCode, NetworkCallback callback) {
        bindPhone(areaCode, phone, authCode, "", "0", token, callback);
    }

    public void bindVerifiedPhone(String areaCode, String phone, String authCode, NetworkCallback callback) {
        bindPhone(areaCode, phone, authCode, "", "0", token, callback);
    }

    public void confirmPhoneBinding(String areaCode, String phone, String authCode, NetworkCallback callback) {
        bindPhone(areaCode, phone, authCode, "", "0", token, callback);
    }

    /**
     * Goes through changePhone with direct false, not through bindPhone.
     */
    public void rebindPhone(String areaCode, String phone, String authCode, NetworkCallback callback) {
        changePhone(false, authCode, areaCode, phone, callback);
    }

    public void changePhone(boolean direct, String authCode, String areaCode, String phone, final NetworkCallback callback) {
        // Calls replacePhone with direct sent as "1" or "0". As with bindPhone, success reloads
        // the user through refreshLoginInfo, and callback must not be null.
        HttpRequest<JSONObject> request = api().replacePhone(getAuthCookie(), authCode, areaCode, phone, "1",
                token == null ? "" : token, direct ? "1" : "0", envinfo());
        request.setCallback(resultCallback(new NetworkCallback() {
            @Override
            public void onSuccess() {
                LoginManager2.getInstance().refreshLoginInfo(callback);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                callback.onFailed(code, errorMsg);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        }));
        PassportSdk.getAccountCache().request(request);
    }

    public void changePhoneByToken(String areaCode, String phone, String newPhone, NetworkCallback callback) {
        // Unlike changePhone, this sends the device id and qyidv2, and success does not reload the
        // user.
        HttpRequest<JSONObject> request = api().changePhone(token == null ? "" : token, getAuthCookie(), newPhone,
                areaCode, PassportSdk.getAccountConfig().getDeviceId(), PassportSdk.getAccountConfig().getQyidv2(),
                0, 1, "1");
        request.setCallback(resultCallback(callback));
        PassportSdk.getAccountCache().request(request);
    }

    // ---- signing in with a verified code: the cookie it gives is then signed in

    private void loginWithCode(String areaCode, final String phone, String authCode, int requestType,
                               final NetworkCallback callback) {
        final String area = areaCode;
        // verifyWithCode reports through InputCallback. A validated code yields a cookie, and
        // loginByCookie signs in with it and reports to the same callback.
        LoginManager2.getInstance().verifyWithCode(requestType, areaCode, phone, authCode, new InputCallback() {
            @Override
            public void onStart() {
                callback.onNetworkError();
            }

            @Override
            public void onText(String text) {
                // Splits at the first '#', e.g. "E1#bad code" gives code "E1" and message "bad
                // code". Text without '#', or null text, becomes the message with a null code.
                int split = text == null ? -1 : text.indexOf('#');
                callback.onFailed(split < 0 ? null : text.substring(0, split), split < 0 ? text : text.substring(split + 1));
            }

            @Override
            public void onTextValidated(String cookie, boolean isNewUser) {
                LoginManager2.getInstance().loginByCookie(false, area, phone, cookie, callback);
            }

            @Override
            public void onWarning(String msg) {
                // Warnings surface as failures with the fixed code P00908.
                callback.onFailed("P00908", msg);
            }
        });
    }

    /**
     * These sign-in wrappers all use request type 0; only loginOrRegister can send 1.
     */
    public void loginByPhoneCode(String areaCode, String phone, String authCode, NetworkCallback callback) {
        loginWithCode(areaCode, phone, authCode, 0, callback);
    }

    public void loginBoundAccount(String areaCode, String phone, String authCode, NetworkCallback callback) {
        loginWithCode(areaCode, phone, authCode, 0, callback);
    }

    public void loginByNewPhone(String areaCode, String phone, String authCode, NetworkCallback callback) {
        loginWithCode(areaCode, phone, authCode, 0, callback);
    }

    public void loginWithVerifiedPhone(String areaCode, String phone, String authCode, NetworkCallback callback) {
        loginWithCode(areaCode, phone, authCode, 0, callback);
    }

    public void loginWithBoundPhone(String areaCode, String phone, String authCode, NetworkCallback callback) {
        loginWithCode(areaCode, phone, authCode, 0, callback);
    }

    public void loginOrRegister(boolean register, String areaCode, String phone, String authCode, String passwd,
                                NetworkCallback callback) {
        // register picks request type 1 or 0.
        loginWithCode(areaCode, phone, authCode, register ? 1 : 0, callback);
    }

    public void submitRegister(String sessionId, String regToken, NetworkCallback callback) {
        // Finishes registration, and a token in the reply replaces the held one.
        HttpRequest<JSONObject> request = api().confirmUserRegistration(1, "1", regToken, sessionId);
        request.setCallback(resultCallback(callback));
        PassportSdk.getAccountCache().request(request);
    }

    // ---- passwords

    public void setPassword(String password, boolean encrypted, NetworkCallback callback) {
        // With encrypted true the password is sent as given; otherwise PasswordEncoder.encode is
        // applied first. IMEI and MAC address come from the account config.
        HttpRequest<JSONObject> request = api().setPassword(getAuthCookie(),
                encrypted ? password : com.iqiyi.passportsdk.internal.PasswordEncoder.encode(password),
                token == null ? "" : token, PassportSdk.getAccountConfig().getIMEI(),
                PassportSdk.getAccountConfig().getMacAddress(), envinfo());
        request.setCallback(resultCallback(callback));
        PassportSdk.getAccountCache().request(request);
    }

    public void setNewPassword(String password, NetworkCallback callback) {
        // Sends the held token through resetPassword.
        resetPassword(password, token, callback);
    }

    public void resetPassword(String password, String token, NetworkCallback callback) {
        // The token argument, not the field, is sent, with null becoming "". The password is
        // always encoded here.
        HttpRequest<JSONObject> request = api().saveNewPassword(getAuthCookie(), token == null ? "" : token,
                com.iqiyi.passportsdk.internal.PasswordEncoder.encode(password), envinfo());
        request.setCallback(resultCallback(callback));
        PassportSdk.getAccountCache().request(request);
    }

    public void updatePassword(String password, String token, int requestType, NetworkCallback callback) {
        // The phone sent is the one held from the last SMS or finger call, or else the stored
        // user's. The area code always comes from the stored user.
        HttpRequest<JSONObject> request = api().changePassword(getAuthCookie(), "1", token == null ? "" : token,
                com.iqiyi.passportsdk.internal.PasswordEncoder.encode(password), PassportUserUtils.getAreaCode(),
                phone != null ? phone : PassportUserUtils.getPhone(), requestType, 1,
                PassportSdk.getAccountConfig().getQyidv2(), envinfo());
        request.setCallback(resultCallback(callback));
        PassportSdk.getAccountCache().request(request);
    }

    public void updatePasswordWithAccount(String account, String token, String password, int requestType,
                                          NetworkCallback callback) {
        // Identifies the user by account name instead of by cookie; a null token becomes "".
        HttpRequest<JSONObject> request = api().findPassword(account, token == null ? "" : token,
                com.iqiyi.passportsdk.internal.PasswordEncoder.encode(password), requestType, 1,
                PassportSdk.getAccountConfig().getQyidv2(), "1");
        request.setCallback(resultCallback(callback));
        PassportSdk.getAccountCache().request(request);
    }

    // ---- primary device and country codes

    public void requestMainDevice(NetworkCallback callback) {
        // Same as setMainDevice.
        setMainDevice(callback);
    }

    public void setMainDevice(NetworkCallback callback) {
        // Sends the held token and the cookie from getAuthCookie; any new token in the reply is
        // kept.
        HttpRequest<JSONObject> request = api().setMasterDevice(token == null ? "" : token,
                PassportSdk.getAccountConfig().getQyidv2(), getAuthCookie(), 0, "1", "1");
        request.setCallback(resultCallback(callback));
        PassportSdk.getAccountCache().request(request);
    }

    public void requestRegions(final RegionCallback callback) {
        // onStart is called before the request is built. onRegions then gets the parsed list, or
        // null on failure, so callers must handle null.
        callback.onStart();
        HttpRequest<List<Region>> request = api().getSupportAreaCodes(1);
        // RegionListParser makes the reply a List<Region> instead of a JSONObject.
        request.setParser(new RegionListParser()).setCallback(new ResponseCallback<List<Region>>() {
            @Override
            public void onSuccess(List<Region> regions) {
                callback.onRegions(regions);
            }

            @Override
            public void onFailure(Object error) {
                callback.onRegions(null);
            }
        });
        PassportSdk.getAccountCache().request(request);
    }

    // ---- fingerprint sign-in (UAF)

    public boolean isFingerEnabled() {
        return fingerAvailable;
    }

    public void setFingerAvailable(boolean fingerAvailable) {
        this.fingerAvailable = fingerAvailable;
    }

    public boolean isFingerLogin() {
        return fingerLogin;
    }

    public boolean useFidoMode() {
        // True while the latest UAF reply with data carried uaf_req.
        return fidoRequest != null;
    }

    public boolean needSmsVerify() {
        // True when a FIDO response is held but the fingerprint is not marked available.
        return fidoResponse != null && !fingerAvailable;
    }

    public String getFidoRequest() {
        return fidoRequest;
    }

    public void setFidoResponse(String fidoResponse) {
        this.fidoResponse = fidoResponse;
    }

    private ResponseCallback<JSONObject> uafCallback(final NetworkCallback callback) {
        // Adds null checks around callback and delegates to resultCallback, so UAF replies get the
        // same A00000 and token handling.
        return resultCallback(new NetworkCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(code, errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    private void requestUaf(HttpRequest<JSONObject> request, final NetworkCallback callback) {
        // Every UAF call goes through here. A reply with data sets fidoRequest to its uaf_req, or
        // to null when that is missing, before the shared handling runs; a reply without data
        // leaves fidoRequest as it was. callback may be null, as syncFingerStatus passes.
        final ResponseCallback<JSONObject> result = uafCallback(callback);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    fidoRequest = data.optString("uaf_req", null);
                }
                result.onSuccess(json);
            }

            @Override
            public void onFailure(Object error) {
                result.onFailure(error);
            }
        });
        PassportSdk.getAccountCache().request(request);
    }

    public void bindFinger(int authType, NetworkCallback callback) {
        // The empty string fills the SMS-code argument that bindFingerLoginForUser supplies.
        requestUaf(api().initUafRegistration(getAuthCookie(), "", authType), callback);
    }

    public void bindFingerLogin(String uid, String phone, int authType, NetworkCallback callback) {
        this.phone = phone;
        requestUaf(api().initUafRegistration(getAuthCookie(), "", authType), callback);
    }

    public void bindFingerLoginForUser(String phone, String uid, int authType, String smsCode, NetworkCallback callback) {
        this.phone = phone;
        requestUaf(api().initUafRegistration(getAuthCookie(), smsCode, authType), callback);
    }

    public void loginWithUid(String uid, int authType, NetworkCallback callback) {
        // fingerLogin is set before the request, so it is on even when the request fails.
        fingerLogin = true;
        requestUaf(api().requestUafAuth(uid, "", authType), callback);
    }

    public void loginWithPhone(int authType, String phone, NetworkCallback callback) {
        fingerLogin = true;
        this.phone = phone;
        // The user id comes from PassportUserUtils' finger user, and the phone passed in is only
        // stored.
        requestUaf(api().requestUafAuth(PassportUserUtils.getFingerUserId(), "", authType), callback);
    }

    public void loginWithFinger(int authType, NetworkCallback callback) {
        fingerLogin = true;
        // Sends the held fidoResponse, or "" when none was set.
        requestUaf(api().respondUafAuth("", PassportUserUtils.getFingerUserId(), authType,
                fidoResponse == null ? "" : fidoResponse), callback);
    }

    public void queryFingerStatus(int authType, NetworkCallback callback) {
        requestUaf(api().getUafStatus(getAuthCookie(), authType), callback);
    }

    public void reportFingerState(int authType, NetworkCallback callback) {
        requestUaf(api().setUafAuth(getAuthCookie(), authType, fidoResponse == null ? "" : fidoResponse), callback);
    }

    public void updateFingerState(int authType, NetworkCallback callback) {
        requestUaf(api().unsetUafAuth(getAuthCookie(), authType), callback);
    }

    public void syncFingerStatus() {
        // Asks with type 1 while a uaf_req is held and 2 otherwise, with no callback. The reply
        // still updates fidoRequest and may update token.
        queryFingerStatus(fidoRequest == null ? 2 : 1, null);
    }
}
