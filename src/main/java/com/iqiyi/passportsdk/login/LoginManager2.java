/*
 * Singleton that runs the account session against the passport service: password, cookie and code
 * logins, session refresh and renewal, logout, and copying the auth cookie into the WebView cookie
 * store. Each network method builds an HttpRequest from PassportSdk's account service, attaches a
 * callback that branches on the response code string, and hands the request to the account cache;
 * results come back only through those callbacks. Successful logins end in saveLoginInfo, either
 * directly or through saveLoginInfoWithVip when the message is "A00301", and saveLoginInfo stores
 * a new UserInfo as the current user. Persistent flags and pending values live in key-value
 * stores, and one LoginStateListener plus the communication bus are told of login, logout and
 * user-info changes.
 */
package com.iqiyi.passportsdk.login;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.account.AccountCallbacks;
import com.iqiyi.passportsdk.account.AccountInfo;
import com.iqiyi.passportsdk.account.AccountListParser;
import com.iqiyi.passportsdk.api.DeviceInfo2;
import com.iqiyi.passportsdk.api.LoginStateListener;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.api.http.SimpleCallback;
import com.iqiyi.passportsdk.response.parser.RequestMode;
import com.iqiyi.passportsdk.common.InputCallback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.common.ResultCallback;
import com.iqiyi.passportsdk.helper.ApiRequests;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.LoginAuthPrefs;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.internal.PasswordEncoder;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.json.JsonUtils;
import org.velreren.video.module.event.user.LoginEvent;
import org.velreren.video.module.icommunication.CommunicationManager;

public final class LoginManager2 {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile LoginManager2 instance;

    /**
     * Only one listener is held; setListener replaces it, and while it is null the logout, login
     * and user-info notifications reach only the communication bus.
     */
    private LoginStateListener listener;

    /**
     * Built once by getDeviceId and then reused for the life of the singleton.
     */
    private String deviceId;
    /**
     * The -1 initializer is overwritten at once by the constructor with the stored value.
     */
    private int snsLoginType = -1;
    /**
     * Holds 0 after a "P00807" verify-status reply, 1 after "A00000" or when getVerificationState
     * finds a bound phone, and -1 otherwise.
     */
    private int verificationState = -1;


    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static LoginManager2 getInstance() {
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null) {
                    instance = new LoginManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Both persisted values are read only here; later changes go through the setters, which update
     * the field and the store together.
     */
    private LoginManager2() {
        snsLoginType = loadSnsLoginType();
        verificationState = loadVerificationState();
    }

    public void setListener(LoginStateListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a mobile password login and turns the server's code into one LoginCallback event; a
     * null callback still runs the state updates on LoginManager but reports nothing.
     */
    public void loginByPassword(final String areaCode, final String username, final String password,
        String vcode, String verifytoken, final LoginCallback callback) {
        // A null app-info string is replaced by "" in the request below.
        String softInfo = StringUtils.getAppInfo(PassportSdk.getContext());
        String vfcode = "";
        String vftoken = "";

        // The verify flag is sent as "1" only alongside a non-empty token; otherwise both fields
        // go out as "".
        if (!TextUtils.isEmpty(verifytoken)) {
            vfcode = "1";
            vftoken = verifytoken;
        }

        HttpRequest<UserInfo.LoginResponse> request = PassportSdk.getAccountService().loginByMobile(
            areaCode, username, PasswordEncoder.encode(password), vcode, getDeviceId(),
            PassportSdk.getAccountConfig().getMacAddress(),
            StringUtils.encodeValue(PassportSdk.getAccountConfig().getIMEI()),
            PassportSdk.getAccountConfig().getEnvinfo(), 1, 1,
            "userinfo,qiyi_vip,qiyi_tennis_vip,fun_vip,sport_vip",
            softInfo == null ? "" : softInfo, vfcode, vftoken, "1");

        // Password login gets a 6000 ms read timeout, so a slow reply ends in onNetworkError.
        request.setParser(new RequestMode(0)).setReadTimeout( 6000).setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse userInfo) {
                // Runs for every non-null reply before the code is examined, so the flag is set
                // even for failed logins.
                if (userInfo != null) {
                    boolean isTWaccount = userInfo.insecure_account == 1;
                    LoginManager.getInstance().setLoggingIn(isTWaccount);
                }
                // Each branch below needs a non-null reply; a null reply skips them all and
                // reaches the final else, which calls onFailed(null).
                if (userInfo != null && "P00803".equals(userInfo.code)) {
                    // The returned token is kept with flag false so the follow-up verification
                    // step can use it before the login completes.
                    LoginManager.getInstance().setTicketWithFlag(userInfo.token, false);
                    LoginManager.getInstance().setVerifyToken(username);
                    if (callback != null) {
                        callback.onNeedVerify();
                    }
                } else if (userInfo != null && "P00801".equals(userInfo.code)) {
                    LoginManager.getInstance().setTicketWithFlag(userInfo.token, false);
                    LoginManager.getInstance().setUserName(userInfo.newdevice_phone);
                    LoginManager.getInstance().setNickname(userInfo.newdevice_area_code);
                    LoginManager.getInstance().setBound(userInfo.need_up_msg);
                    LoginManager.getInstance().setQrScanned(userInfo.recommend_qrcode);
                    LoginManager.getInstance().setCountryCode(userInfo.master_device);
                    if (callback != null) {
                        callback.onNewDevice();
                    }
                } else if (userInfo != null && "P00807".equals(userInfo.code)) {
                    LoginManager.getInstance().setPhone(userInfo.token);
                    if (callback != null) {
                        callback.onNeedSecondVerify();
                    }
                } else if (userInfo != null && "P00908".equals(userInfo.code)) {
                    if (callback != null) {
                        callback.onWarning(userInfo.msg);
                    }
                } else if (userInfo != null && "P00107".equals(userInfo.code)) {
                    // Image verification is chosen only when imgtype is 4 and a callback exists;
                    // any other imgtype, or a null callback, takes the else branch, which then
                    // does nothing without a callback.
                    if (4 == userInfo.imgtype && callback != null) {
                        // Records which login endpoint asked for the image code, so the
                        // verification step can resubmit to it.
                        LoginManager.getInstance().setAuthCode("/apis/reglogin/mobile_login.action");
                        callback.onNeedImageVerify(userInfo.code);
                    } else {
                        if (callback != null) {
                            callback.onVerifyCodeRequired(userInfo);
                        }
                    }
                } else if (userInfo != null && "P00182".equals(userInfo.code)) {
                    if (callback != null) {
                        callback.onErrorCode(userInfo.code);
                    }
                } else if (userInfo != null && "A00000".equals(userInfo.code)) {
                    // A00000 with message "A00301" means the VIP fields must be fetched first;
                    // saveLoginInfoWithVip saves and reports success when that fetch ends, whether
                    // it succeeds or fails.
                    if (!"A00301".equals(userInfo.msg)) {
                        // autoLogin is false here, so saveLoginInfo keeps the given area code and
                        // username and sends the login_success pingback.
                        saveLoginInfo(userInfo, areaCode, username, false);
                        if (callback != null) {
                            callback.onSuccess(userInfo);
                        }
                    } else {
                        saveLoginInfoWithVip(userInfo, areaCode, username, false, callback, null);
                    }
                } else if (callback != null) {
                    callback.onFailed(userInfo);
                }
            }

            @Override
            public void onFailure(Object volleyError) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Exchanges the encrypted cookie for SSO cookies and returns the raw Set-Cookie header values;
     * callback is used without a null check, so callers must pass one.
     */
    public void fetchAuthCookies(String cookieQencry, final ResultCallback<List<String>> callback) {
        DeviceInfo2 config = PassportSdk.getAccountConfig();
        String envinfo = config.getEnvinfo();
        String agent = config.getAgentTypeForH5();
        String qyid = getDeviceId();
        HttpRequest<JSONObject> request = PassportSdk.getAccountService()
            .generateSsoAuth(cookieQencry, envinfo, agent, qyid, true);

        // The second type argument carries the response headers, which is where the Set-Cookie
        // list is read from.
        request.setCallback(new SimpleCallback<JSONObject, Map<String, List<String>>>() {
            @Override
            public void handleResult(JSONObject result, Map<String, List<String>> extraData) {
                String code = JsonUtils.readString(result, "code");
                if ("A00000".equals(code)) {
                    // May be null when the header is absent; createH5Cookie handles both null and
                    // empty lists.
                    List<String> cookies = extraData.get("Set-Cookie");
                    callback.onResult(cookies);
                } else {
                    String msg = JsonUtils.readString(result, "msg");
                    callback.onError(msg);
                }
            }

            @Override
            public void onFailure(Object volleyError) {
                // Transport failures report an empty message, unlike server errors, which pass the
                // server's msg.
                callback.onError("");
            }
        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * cookie登录
     */
    public void loginByCookie(final boolean useResponsePhone, final String areaCode,
        final String phoneNumber, final String authCookie, final NetworkCallback callback) {
        //autologin
        final boolean isAutoLogin = PassportSdk.isLoggedIn();
        // An empty authCookie argument falls back to the stored user's cookie, so the method
        // doubles as a re-login with the current session.
        String finalAuthCookie = "";
        if (StringUtils.isEmpty(authCookie)) {
            finalAuthCookie = PassportUserUtils.getAuthCookie();
        } else {
            finalAuthCookie = authCookie;
        }
        String softInfo = StringUtils.getAppInfo(PassportSdk.getContext());
        HttpRequest<UserInfo.LoginResponse> request = PassportSdk.getAccountService().getUserInfo(
            finalAuthCookie, 0, PassportSdk.getAccountConfig().getMacAddress(),
            StringUtils.encodeValue(PassportSdk.getAccountConfig().getIMEI()), 1,
            "userinfo,qiyi_vip,qiyi_tennis_vip,fun_vip,sport_vip,update_items",
            softInfo == null ? "" : softInfo, "1");

        // Effectively-final copy so the anonymous callback can read the cookie that was actually
        // sent.
        final String finalAuthCookie2 = finalAuthCookie;
        request.setParser(new RequestMode(0)).setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse userInfo) {
                if (userInfo != null) {
                    // The cookie used for the request is written into the reply because
                    // saveLoginInfo stores userInfo.cookie_qencry as the user's auth.
                    userInfo.cookie_qencry = finalAuthCookie2;
                    String finalAreaCode = areaCode;
                    String finalPhoneNumber = phoneNumber;
                    // With useResponsePhone set and a phone in the reply, area code "86" and that
                    // phone replace the arguments; otherwise the arguments are kept.
                    if (useResponsePhone && !StringUtils.isEmpty(userInfo.phone)) {
                        finalAreaCode = "86";
                        finalPhoneNumber = userInfo.phone;
                    }
                    if (!"A00301".equals(userInfo.msg)) {
                        // When isAutoLogin is true, saveLoginInfo replaces the area code and
                        // account chosen above with those of the current user.
                        saveLoginInfo(userInfo, finalAreaCode, finalPhoneNumber, isAutoLogin);
                        if (callback != null) {
                            callback.onSuccess();
                        }

                    } else {

                        saveLoginInfoWithVip(userInfo, finalAreaCode, finalPhoneNumber, isAutoLogin, null, callback);
                    }
                } else if (callback != null) {
                    callback.onFailed(null, null);
                }
            }

            @Override
            public void onFailure(Object volleyError) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Submits a phone verification code; success hands back the auth cookie and a new-user flag,
     * any server error is passed to onText as a message.
     */
    public void verifyWithCode(int verifyType, String seid, String nonCode, String verifyCode, final InputCallback inputCallback) {
        HttpRequest<JSONObject> request = PassportSdk.getAccountService().loginByCellphoneAuthCode(seid, nonCode, verifyCode,
                verifyType, 1, PassportSdk.getAccountConfig().getIMEI(),
                PassportSdk.getAccountConfig().getMacAddress(), PassportSdk.getAccountConfig().getEnvinfo());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                if ("A00000".equals(code)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        String cookie = data.optString("authcookie");
                        // When the flag is missing from data the user is treated as new.
                        boolean isNewUser = data.optBoolean("isNewUser", true);
                        String token = data.optString("token");
                        // The token is stored before the callback runs, so the callback can
                        // already read it.
                        PassportAccountManager.getInstance().setToken(token);
                        if (inputCallback != null) {
                            inputCallback.onTextValidated(cookie, isNewUser);
                        }
                        // Returns only when data exists; an A00000 reply without data falls
                        // through and reaches onText with the server's msg.
                        return;
                    }
                } else if ("P00908".equals(code)) {
                    if (inputCallback != null) {
                        inputCallback.onWarning(msg);
                        return;
                    }
                }
                if (inputCallback != null) {
                    // 这两个错误码以 "code#msg" 的形式回传
                    if ("P00182".equals(code) || "P00180".equals(code)) {
                        // Example: code "P00182" with msg "bad code" becomes the text "P00182#bad
                        // code".
                        msg = code + "#" + msg;
                    }
                    inputCallback.onText(msg);
                }
            }

            @Override
            public void onFailure(Object volleyError) {
                if (inputCallback != null) {
                    inputCallback.onStart();
                }
            }
        });
        PassportSdk.getAccountCache().request(request);

    }

    /**
     * 刷新登录信息
     */
    public void refreshLoginInfo(final NetworkCallback callback) {
        retryLogoutReport();
        if (PassportSdk.isLoggedIn()) {
            String softInfo = StringUtils.getAppInfo(PassportSdk.getContext());
            HttpRequest<UserInfo.LoginResponse> request = PassportSdk.getAccountService().getUserInfo(
                PassportUserUtils.getAuthCookie(), 0, PassportSdk.getAccountConfig().getMacAddress(),
                StringUtils.encodeValue(PassportSdk.getAccountConfig().getIMEI()), 1,
                "userinfo,qiyi_vip,qiyi_tennis_vip,fun_vip,sport_vip, update_items",
                softInfo == null ? "" : softInfo, "1");
            // Connect timeout is set to 6000, the same as the read timeout used for password
            // login, so a slow connect ends in onNetworkError.
            request.setParser(new RequestMode(0)).setConnectTimeout( 6000).setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
                @Override
                public void onSuccess(UserInfo.LoginResponse userInfo) {
                    // callback is used without null checks in this method, so callers must pass a
                    // non-null one.
                    if (userInfo != null && "A00000".equals(userInfo.code)) {
                        // Keeps the stored cookie in the reply so saveLoginInfo writes back the
                        // same auth value.
                        userInfo.cookie_qencry = PassportUserUtils.getAuthCookie();
                        final UserInfo user = PassportSdk.getCurrentUser();
                        if (!"A00301".equals(userInfo.msg)) {
                            // autoLogin is true, so no login_success pingback is sent and the
                            // account is taken from the current user.
                            saveLoginInfo(userInfo, user.getAreaCode(), user.getUserAccount(), true);
                            callback.onSuccess();
                        } else {
                            saveLoginInfoWithVip(userInfo, user.getAreaCode(), user.getUserAccount(), true, null, callback);
                        }
                    } else {
                        // Any reply other than A00000, including null, logs the user out before
                        // onFailed reports the code and message, which are null for a null reply.
                        PassportSdk.logout(true);
                        String code = null;
                        String msg = null;
                        if (userInfo != null) {
                            code = userInfo.code;
                            msg = userInfo.msg;
                        }
                        callback.onFailed(code, msg);
                    }
                }

                @Override
                public void onFailure(Object volleyError) {
                    callback.onNetworkError();
                }
            });

            PassportSdk.getAccountCache().request(request);
        }
    }

    /**
     * Builds a fresh logged-in UserInfo from a login reply and makes it the current user; for
     * autoLogin the area code and account come from the current user and the arguments are
     * ignored.
     */
    public void saveLoginInfo(UserInfo.LoginResponse userInfo, String areaCode, String username, boolean autoLogin) {
        if (autoLogin) {
            areaCode = PassportSdk.getCurrentUser().getAreaCode();
            username = PassportSdk.getCurrentUser().getUserAccount();
        } else {
            // Only logins started by the user send the login_success pingback; refreshes and auto
            // logins do not.
            Pingback.sendAct("login_success");
        }

        // A new object rather than a copy, so nothing from the previous user survives except what
        // is set below.
        UserInfo user = new UserInfo();
        user.setAuth(userInfo.cookie_qencry);
        // Account fallback order: the given username, otherwise the response phone, then the
        // email. If all are empty, the account stays unset.
        if (!StringUtils.isEmpty(username)) {
            user.setUserAccount(username);
        } else if (!StringUtils.isEmpty(userInfo.phone)) {
            user.setUserAccount(userInfo.phone);
        } else if (!StringUtils.isEmpty(userInfo.email)) {
            user.setUserAccount(userInfo.email);
        }

        user.setAreaCode(areaCode);
        user.setLastIcon(userInfo.icon);
        user.setLoginResponse(userInfo);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);

        // Must come before the next line, which reads the activated flag back through
        // getCurrentUser.
        PassportSdk.setUserInfo(user, true);
        // Only the exact string "1" counts as activated; null or anything else stores false.
        saveMailActivated("1".equals(PassportSdk.getCurrentUser().getLoginResponse().activated));
        // The account type is set to 0 only when no login action is recorded, so a type already
        // chosen by another login path is kept.
        if (PassportUserUtils.getLoginAction() == -1) {
            PassportUserUtils.setAccountType(0);
        }
    }

    /**
     * Stored under a fixed key in the SDK's preference file; logout resets it to false.
     */
    private void saveMailActivated(boolean state) {
        PassportSdk.getAccountStore().saveKeyValue("LOGIN_MAIL_ACTIVATED", state, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Puts each Set-Cookie value into the WebView cookie store for both site domains and then
     * flushes it.
     */
    private void setCookies(List<String> cookie) {
        // CookieSyncManager.getInstance throws unless createInstance ran first, so this must
        // precede the sync call below.
        CookieSyncManager.createInstance(PassportSdk.getContext());
        CookieManager cookie2Mgr = CookieManager.getInstance();
        for (String s : cookie) {
            // Only the text before the first ';' is kept: for "a=b; path=/; HttpOnly" the stored
            // cookie is "a=b", and the attributes are dropped.
            String[] args = s.split(";");
            cookie2Mgr.setCookie(".iqiyi.com", args[0]);  //域名iqiyi.com cookie
            cookie2Mgr.setCookie(".pps.tv", args[0]);
        }

        // With an empty list nothing is set, but the store is still synced.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * @param cookieQencry qencryCookie
     */
    public void createH5Cookie(String cookieQencry, final ResultCallback<String> callback) {
        //cookie 为空，同步结果直接置为false，清除cookie，不访问h5
        if (TextUtils.isEmpty(cookieQencry)) {
            // Records a failed sync so syncH5Cookie will try again next time instead of trusting
            // stale cookies.
            setLoggedIn(false);
            clearCookies();

            if (null != callback) {
                callback.onError(null);
            }
        } else {
            // Any SSO result is passed on to callback with null payload on success; the cookie
            // values themselves are only written to the WebView store.
            fetchAuthCookies(cookieQencry, new ResultCallback<List<String>>() {
                @Override
                public void onResult(List<String> cookie) {
                    if ((cookie != null) && (cookie.size() != 0)) {
                        LoginManager2.this.setCookies(cookie);
                        // A recorded success lets syncH5Cookie skip the fetch later while the
                        // cookie is unchanged.
                        setLoggedIn(true);
                        LogBuffer.log("LoginManager---> ", "acquire authcookie2 successful");
                        if (null != callback) {
                            callback.onResult(null);
                        }

                    } else {
                        // An empty or null list is handled as an error: onError clears the cookies
                        // and reports the message, then the sync result is recorded as false.
                        onError("response header without Set-cookie");
                        setLoggedIn(false);
                    }

                }

                @Override
                public void onError(String error) {
                    // clearCookies also records the sync result as false, so every error path
                    // leaves the flag cleared.
                    clearCookies();
                    LogBuffer.log("LoginManager---> ", "acquire authcookie2 failed");
                    if (null != callback) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * Despite the name, this records only whether the last H5 cookie sync worked; syncH5Cookie
     * reads it back through isRecordSyncCookieResult.
     */
    private void setLoggedIn(boolean successed) {
        LoginAuthPrefs.setRecordSyncCookieResult(successed);
    }

    public void clearCookies() {
        // The flag is cleared before the removal, so even if the cookie manager throws, the next
        // sync will refetch.
        setLoggedIn(false);
        CookieSyncManager.createInstance(PassportSdk.getContext());
        try {
            CookieManager cookie2Mgr = CookieManager.getInstance();
            cookie2Mgr.removeAllCookie();
            CookieSyncManager.getInstance().sync();

        } catch (AndroidRuntimeException e) {
            // 忽略
        }
    }

    /**
     * Logs out with the plain LOGOUT status; renewAuthCookie uses it when the server reports the
     * session invalid.
     */
    private void logoutQuietly(boolean notifyUser) {
        logout(notifyUser, UserInfo.USER_STATUS.LOGOUT);
    }

    /**
     * Resets the session to a logged-out user who keeps only account, area code and icon, then
     * clears tokens, cookies and SNS sessions and announces the logout.
     */
    public void logout(boolean notifyUser, UserInfo.USER_STATUS logoutStatus) {
        // The server is told of the logout only when notifyUser is false and a user is logged in;
        // if that report fails its cookie is kept for retryLogoutReport.
        if (!notifyUser && PassportSdk.isLoggedIn()) {
            reportLogoutInfo(PassportUserUtils.getAuthCookie());
        }

        // Counts every call, whatever notifyUser is, and whether or not anyone was logged in.
        int logoutCount = PassportSdk.getAccountStore().getValue("ACTIVE_LOGOUT_COUNT", 0, "com.iqiyi.passportsdk.SharedPreferences");
        PassportSdk.getAccountStore().saveKeyValue("ACTIVE_LOGOUT_COUNT", logoutCount + 1, "com.iqiyi.passportsdk.SharedPreferences");

        clearTokens();
        UserInfo user = new UserInfo();
        // Read before setUserInfo so the account, area code, icon and fingerprint data all come
        // from the outgoing user.
        final UserInfo oldUser = PassportSdk.getCurrentUser();
        user.setUserAccount(oldUser.getUserAccount());
        user.setAreaCode(oldUser.getAreaCode());
        user.setLastIcon(oldUser.getLastIcon());
        // The new user has no login response, so later reads of the cookie see none.
        user.setUserStatus(logoutStatus);
        saveFingerprintInfo(oldUser);
        PassportSdk.setUserInfo(user);
        clearCookies();
        saveMailActivated(false);
        PassportUserUtils.setAccountType(-1);
        // Ends each third-party SDK session so the next login does not silently reuse it.
        PassportSdk.getUserDataStore().sdkLogin().logout_baidu();
        PassportSdk.getUserDataStore().sdkLogin().logout_facebook();
        PassportSdk.getUserDataStore().sdkLogin().logout_huawei();
        PassportSdk.getUserDataStore().sdkLogin().logout_xiaomi();

        if (CommunicationManager.getInstance().isReady()) {
            CommunicationManager.getInstance().post(new LoginEvent(2));
        }
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * Keeps the outgoing user's id and phone for fingerprint login only if that login is
     * available, a fingerprint is registered, and the user had a login response; otherwise both
     * stored values are blanked.
     */
    private void saveFingerprintInfo(final UserInfo user) {

        boolean fingerLoginAvalibel = FingerLoginHelper.isFingerLoginAvailable();
        boolean fingerRegistered = FingerLoginHelper.isFingerRegistered();

        if (fingerLoginAvalibel && fingerRegistered && null != user.getLoginResponse()) {
            String userId = user.getLoginResponse().getUserId();
            String phoneNumber = user.getLoginResponse().phone;

            PassportSdk.getAccountStore().saveKeyValue("KEY_FINGER_USER_ID", userId, "com.iqiyi.passportsdk.SharedPreferences");
            PassportSdk.getAccountStore().saveKeyValue("KEY_FINGER_PHONE_NUM", phoneNumber, "com.iqiyi.passportsdk.SharedPreferences");

            // Written again as true so the registration survives alongside the saved id and phone.
            FingerLoginHelper.setFingerRegistered(true);
        } else {
            PassportSdk.getAccountStore().saveKeyValue("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
            PassportSdk.getAccountStore().saveKeyValue("KEY_FINGER_PHONE_NUM", "", "com.iqiyi.passportsdk.SharedPreferences");

        }

    }

    private void clearTokens() {
        clearTokenPrefs();
    }

    /**
     * Zeroes the expiry and save time and empties both tokens, so no access or refresh token
     * outlives the session.
     */
    private void clearTokenPrefs() {
        DebugLog.log("LoginManager---> ", (Object)"logout so refresh all token data");
        PassportSdk.getAccountStore().saveKeyValue("passport_expires_in", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        PassportSdk.getAccountStore().saveKeyValue("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        PassportSdk.getAccountStore().saveKeyValue("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        PassportSdk.getAccountStore().saveKeyValue("passport_save_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /* Reports the logout to the server. On failure the info is stored so that
     * retryLogoutReport() can send it again later.
     */
    private void reportLogoutInfo(final String logoutInfo) {
        final HttpRequest<JSONObject> request = PassportSdk.getAccountService().logout(logoutInfo);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A successful report removes any pending value, including one saved by an earlier
                // failed attempt.
                clearLogoutInfo();
            }

            @Override
            public void onFailure(Object volleyError) {
                saveLogoutInfo(logoutInfo);
            }

            private void saveLogoutInfo(String logoutInfo) {
                // Only one pending report is kept; a later failure overwrites the earlier cookie.
                PassportSdk.getAccountStore().saveKeyValue("LOGIN_OUT_INFO", logoutInfo, "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void clearLogoutInfo() {
                PassportSdk.getAccountStore().removeKeyValue("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
            }
        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Resends the single stored logout report, if there is one; refreshLoginInfo calls it first
     * each time.
     */
    public void retryLogoutReport() {
        String logoutInfo = PassportSdk.getAccountStore().getValue("LOGIN_OUT_INFO", null, "com.iqiyi.passportsdk.SharedPreferences");
        if (!StringUtils.isEmpty(logoutInfo)) {
            reportLogoutInfo(logoutInfo);
        }
    }

    /**
     * Checks whether the stored session is still valid; only codes A00001 and A00005 count as
     * failure, and any other code, including an empty one, is reported as success.
     */
    public void checkAccountSecurity(final boolean logoutIfFailed, final NetworkCallback callback) {
        // When nobody is logged in no request is made and callback is never called; callback is
        // otherwise used without a null check.
        if (PassportSdk.isLoggedIn()) {
            HttpRequest<JSONObject> request = PassportSdk.getAccountService().getUserFields(PassportUserUtils.getAuthCookie(), "insecure_account");
            request.setConnectTimeout( 6000).setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    String code = jsonObject.optString("code");
                    if (isSessionInvalid(code)) {
                        if (logoutIfFailed) {
                            // Logout happens before onFailed, so the callback already sees the
                            // logged-out state.
                            PassportSdk.logout(true);
                        }
                        callback.onFailed(code, jsonObject.optString("msg"));
                    } else {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(Object error) {
                    callback.onNetworkError();
                }
            });

            PassportSdk.getAccountCache().request(request);
        }
    }

    /**
     * Asks the server for a fresh encrypted cookie at most once per 24 hours per user, and only
     * while logged in with a device fingerprint.
     */
    public void renewAuthCookie(String cookie_qencry, final NetworkCallback callback) {
        // 防止高频调用
        if (!PassportSdk.isLoggedIn() || StringUtils.isEmpty(PassportSdk.getAccountConfig().getDfp())) {
            return;
        }
        // The time key includes the user id, so each account is throttled separately.
        final String key = "Last_RenewAuthcookie_Time_" + PassportUserUtils.getUserId();
        // The value -101 marks "no record in the SDK file"; the older default file is read then,
        // with 0 when it has no record either.
        long last = PassportSdk.getAccountStore().getValue(key, -101L, "com.iqiyi.passportsdk.SharedPreferences");
        // 没有记录时回退读取 default_sharePreference 中的值
        if (last == -101L) {
            last = PassportSdk.getAccountStore().getValue(key, 0L, "default_sharePreference");
        }

        long now = System.currentTimeMillis();
        // 86400000 ms is 24 hours. Example: last renewal at time T and a call at T plus 3600000 ms
        // (one hour) gives 3600000 < 86400000, so the method returns without a request; with no
        // record, last is 0 and the request goes ahead.
        if (now - last < 86400000L) {
            return;
        }

        HttpRequest<JSONObject> request = PassportSdk.getAccountService().renewAuthCookie(cookie_qencry, PassportSdk.getAccountConfig().getEnvinfo());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                // A reply with no code is reported as a network error and the renewal time is not
                // recorded, so the next call may try again.
                if (StringUtils.isEmpty(code)) {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                } else if (isSessionInvalid(code)) {
                    // notifyUser is true, so logout does not send a server logout report for this
                    // already invalid session.
                    LoginManager2.this.logoutQuietly(true);
                    if (callback != null) {
                        PassportSdk.getAccountStore().saveKeyValue(key, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onFailed(code, jsonObject.optString("msg"));
                    }
                } else {
                    // 拿到新的，存下来
                    String cookie = jsonObject.optString("data");
                    if (!StringUtils.isEmpty(cookie)) {
                     // updateCookie ignores the value unless it differs from the stored cookie.
                     LoginManager2.this.updateCookie(cookie);
                    }

                    if (callback != null) {
                        PassportSdk.getAccountStore().saveKeyValue(key, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Fetches the phone verification status for the stored cookie and maps it to
     * verificationState: P00807 gives 0, A00000 gives 1, anything else -1 with onFailed; a network
     * failure leaves the state unchanged.
     */
    public void queryVerificationState(final NetworkCallback callback) {
        HttpRequest<JSONObject> request = PassportSdk.getAccountService().getVerifyStatus(PassportUserUtils.getAuthCookie());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                if ("P00807".equals(code)) {
                    // 未校验
                    setVerificationState(0);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("A00000".equals(code)) {
                    // 校验通过
                    setVerificationState(1);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    setVerificationState(-1);
                    if (callback != null) {
                        callback.onFailed(code, jsonObject.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Shared by checkAccountSecurity and renewAuthCookie so both treat the same two codes as an
     * ended session.
     */
    private boolean isSessionInvalid(String code) {
        return "A00001".equals(code) || "A00005".equals(code);
    }

    /**
     * Built once and cached: the encoded device id with the current time in milliseconds appended.
     * Example: an encoded id "abc" at time 12345 gives "abc12345", and later calls return that
     * same string.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = StringUtils.encodeValue(PassportSdk.getAccountConfig().getQyidv2()) + System.currentTimeMillis();
        }
        return deviceId;
    }

    /**
     * Replaces the stored cookie only when logged in and the new value is non-empty and different;
     * it edits a copy of the user and saves the copy, so the current user object is not changed in
     * place.
     */
    public void updateCookie(String cookie) {
        if (PassportSdk.isLoggedIn()
                && !StringUtils.isEmpty(cookie)
                && !cookie.equals(PassportUserUtils.getAuthCookie())) {
        UserInfo userInfo = PassportSdk.getUserCopy();
        // Assumes the logged-in user copy has a login response; the isLoggedIn check is the only
        // guard.
        userInfo.getLoginResponse().cookie_qencry = cookie;
        PassportSdk.setUserInfo(userInfo);
        }
    }

    /**
     * Announces a change of user info on the bus, when it is ready, and to the listener.
     */
    public void notifyUserInfoChanged() {
        if (CommunicationManager.getInstance().isReady()) {
            CommunicationManager.getInstance().post(new LoginEvent(3));
        }
        if (listener != null) {
            listener.onLoginUserInfoChanged();
        }
    }

    /**
     * Reads the SNS login type from the SDK file, using -101 to detect a missing entry; then it
     * tries the older default file and copies any value found there into the SDK file, so the
     * lookup runs only once.
     */
    private int loadSnsLoginType() {
        int type = PassportSdk.getAccountStore().getValue("SNS_LOGIN_TYPE", -101, "com.iqiyi.passportsdk.SharedPreferences");
        if (type == -101) {
            type = -1;
            try {
                type = PassportSdk.getAccountStore().getValue("SNS_LOGIN_TYPE", -1, "default_sharePreference");
            } catch (ClassCastException e) {
                return type;
            }
            // -1 is not copied, so the older file keeps being checked while it has no real value.
            if (type != -1) {
                PassportSdk.getAccountStore().saveKeyValue("SNS_LOGIN_TYPE", type, "com.iqiyi.passportsdk.SharedPreferences");
            }
        }
        return type;
    }

    /**
     * Updates the field and the store together so the value survives a restart through
     * loadSnsLoginType.
     */
    public void setSnsLoginType(int type) {
        this.snsLoginType = type;
        PassportSdk.getAccountStore().saveKeyValue("SNS_LOGIN_TYPE", snsLoginType, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public int getSnsLoginType() {
        return snsLoginType;
    }

    /**
     * Promotes the state to 1, and persists it, when a logged-in user has a bound phone; a state
     * of 1 is returned as is and is never lowered here.
     */
    public int getVerificationState() {
        if (verificationState != 1) {
            if (PassportSdk.isLoggedIn() && !PassportUserUtils.isPhoneUnbound()) {
                setVerificationState(1);
            }
        }
        return verificationState;
    }

    // 按用户区分存储
    public void setVerificationState(int verificationState) {
        this.verificationState = verificationState;
        // The preference file name comes from PassportUserUtils, so the value is stored per user;
        // the in-memory field, though, is loaded only in the constructor.
        String sharedPreferenceName = PassportUserUtils.getSharedPreferencesName();
        PassportSdk.getAccountStore().saveKeyValue("VERIFICATION_STATE", verificationState, sharedPreferenceName);
    }

    private int loadVerificationState() {
        String sharedPreferenceName = PassportUserUtils.getSharedPreferencesName();
        return PassportSdk.getAccountStore().getValue("VERIFICATION_STATE", -1, sharedPreferenceName);
    }

    /**
     * Fetches the VIP types before saving a login whose message was "A00301"; success or failure
     * both end in finishLogin, so the login is always saved and reported.
     */
    public void saveLoginInfoWithVip(final UserInfo.LoginResponse userInfo, final String areaCode, final String username,
        final boolean autoLogin, final LoginCallback callback, final NetworkCallback networkCallback) {

        ApiRequests.fetchVipTypes(userInfo, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {

                // Any other result type is handled the same as a failed fetch.
                if (object instanceof UserInfo.LoginResponse) {
                    UserInfo.LoginResponse resp = (UserInfo.LoginResponse) object;
                    userInfo.tennisVip = resp.tennisVip;
                    userInfo.vip = resp.vip;
                    finishLogin();
                } else {
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Object error) {
                // On failure both VIP codes are set to "A00301"; this assumes the reply already
                // carries both VIP objects.
                userInfo.tennisVip.code = "A00301";
                userInfo.vip.code = "A00301";
                finishLogin();
            }

            // The LoginCallback is preferred; the NetworkCallback is used only when no
            // LoginCallback was given, so at most one of them is notified.
            private void finishLogin() {
                saveLoginInfo(userInfo, areaCode, username, autoLogin);
                if (callback != null) {
                    callback.onSuccess(userInfo);
                } else {
                    if (networkCallback != null) {
                        networkCallback.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * Requests the account list for the stored cookie, parsed by AccountListParser; a failed
     * request gives the receiver null.
     */
    public void fetchVipInfo(final AccountCallbacks.ResultReceiver receiver) {
        HttpRequest<AccountInfo> request = PassportSdk.getAccountService().getMultiAccounts(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo());
        request.setParser(new AccountListParser()).setCallback(new ResponseCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                receiver.onAccountInfo(accountInfo);
            }

            @Override
            public void onFailure(Object error) {
                receiver.onAccountInfo(null);
            }
        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Sends the request and ignores both outcomes; nothing is reported to the caller.
     */
    public void pingAccount() {
        HttpRequest<JSONObject> request = PassportSdk.getAccountService().disableTips(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // do nothing
            }

            @Override
            public void onFailure(Object error) {
                // do nothing
            }
        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Results all go through the receiver's three-argument onError: a success passes the auth
     * cookie as the third argument, P00606 passes only the code, other codes pass code and msg,
     * and network failure passes three nulls.
     */
    public void fetchAuthCookieByToken(String token, final AccountCallbacks.ResultReceiver receiver) {
        HttpRequest<JSONObject> request = PassportSdk.getAccountService().switchRecAccount(PassportUserUtils.getAuthCookie(),
                token,
                PassportSdk.getAccountConfig().getEnvinfo());

        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                if (("A00000").equals(code)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // An A00000 reply without data calls nothing on the receiver.
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        receiver.onError(null, null, authcookie);
                    }
                }
                else if ("P00606".equals(code)) {
                    receiver.onError(code, null, null);
                } else {
                    receiver.onError(code, jsonObject.optString("msg"), null);
                }
            }

            @Override
            public void onFailure(Object error) {
                receiver.onError(null, null, null);
            }
        });
        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Verifies the recommended-account login with the encoded verification text; A00000 with data
     * passes the auth cookie to onSuccess, other codes pass msg to onFailure, and network failure
     * passes null.
     */
    public void requestAuthCookie(String phoneNumber, String areaCode, String code,
                                      String verificationText, final ResponseCallback callback) {
            HttpRequest<JSONObject> request = PassportSdk.getAccountService().verifyRecLogin(PassportUserUtils.getAuthCookie(),
                    phoneNumber, areaCode, code, PasswordEncoder.encode(verificationText), "1", String.valueOf(30),
                    PassportSdk.getAccountConfig().getEnvinfo());
            request.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    String code = jsonObject.optString("code");
                    if (("A00000").equals(code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // An A00000 reply without data calls neither onSuccess nor onFailure.
                        if (data != null) {
                            String authcookie = data.optString("authcookie");
                            callback.onSuccess(authcookie);
                        }
                    } else {
                        callback.onFailure(jsonObject.optString("msg"));
                    }
                }

                @Override
                public void onFailure(Object error) {
                    callback.onFailure(null);
                }
            });
            PassportSdk.getAccountCache().request(request);
    }

    /**
     * Brings the WebView cookies in line with the given user and then calls onLoginSuccess on
     * every path; a failed cookie fetch still ends in onLoginSuccess.
     */
    public void syncH5Cookie(final String currentCookie, final UserInfo user, final boolean autoLogin) {

        // A null or not-logged-in user clears the cookies, which also records the sync as failed.
        if ((user != null) && (user.getUserStatus() == UserInfo.USER_STATUS.LOGIN)) {
            String cookie = null;
            if (user.getLoginResponse() != null) {
                cookie = user.getLoginResponse().cookie_qencry;
            }

            if (!TextUtils.isEmpty(cookie)) {
                // The fetch is skipped only when the last sync succeeded and the cookie has not
                // changed. That case calls onLoginSuccess directly.
                if (!LoginAuthPrefs.isRecordSyncCookieResult() || !cookie.equals(currentCookie)) {
                    // createH5Cookie records the sync outcome, which the check above reads next
                    // time.
                    LoginManager2.getInstance().createH5Cookie(cookie, new ResultCallback<String>() {
                        @Override
                        public void onResult(String s) {
                            LogBuffer.log("LoginManager---> ", "create cookie for h5 successful");
                            onLoginSuccess(autoLogin);
                        }

                        @Override
                        public void onError(String error) {
                            LogBuffer.log("LoginManager---> ", "create cookie for h5 failed");
                            onLoginSuccess(autoLogin);
                        }
                    });

                } else {
                    onLoginSuccess(autoLogin);
                }
            } else {
                clearCookies();
                onLoginSuccess(autoLogin);
            }
        } else {
            clearCookies();
            onLoginSuccess(autoLogin);
        }
    }

    /**
     * Does anything only when autoLogin is true: it posts the login event, tells the listener, and
     * runs the pending retry task once, clearing it so it does not run again.
     */
    private void onLoginSuccess(boolean autoLogin) {
        if (autoLogin) {
            if (CommunicationManager.getInstance().isReady()) {
                CommunicationManager.getInstance().post(new LoginEvent(1));
            }
            if (listener != null) {
                listener.onLogin();
            }

            final LoginManager loginManager = LoginManager.getInstance();
            if (loginManager != null && loginManager.getRetryTask() != null) {
                loginManager.getRetryTask().execute();
                // Clearing after execute means a task that schedules a new retry during execute
                // would have it overwritten with null.
                loginManager.setRetryTask((WeakTimeoutTask)null);
            }
        }
    }



}
