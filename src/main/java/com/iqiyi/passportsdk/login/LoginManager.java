/*
 * Process-wide holder for the state of a sign-in flow, shared by the login screens, by helpers
 * such as AuthorizationHelper, and by the PassportSdk account store. Most members are plain fields
 * with getters and setters. A few derive their values: some getters substitute defaults for empty
 * strings, the login source is persisted in the account store, the poll state is packed with an
 * enabled bit, and a phone-number prefetch expires five minutes after it was marked. reset clears
 * the per-attempt fields between attempts.
 */
package com.iqiyi.passportsdk.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.AccountInfo;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.LoginSwitches;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.login.AgentInfoParser.AgentInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager {
    private LoginManager() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created once and lazily,
     * under the JVM's class-initialization guarantee.
     */
    public static LoginManager getInstance() {
        return LoginManagerHolder.instance;
    }

    private String accountName;
    private String loginAction;
    private boolean bound;
    private boolean loggingIn;
    private CheckEnvResult loginInfo;
    private VerifyPhoneResult verifyPhoneResult;
    private String phone;
    private String ticket;
    private String countryCode;
    private boolean autoLogin;
    private boolean smsSent;
    private int retryCount;
    private String verifyToken;
    /**
     * AgentInfo kept by AuthorizationHelper.loginWithEnvInfo; bindAfterScan reads its deviceId.
     */
    private AgentInfo response;

    /**
     * Clears only the per-attempt fields; loginFrom, source, channel, country code, retry count,
     * prefetch, poll state, authorization call and loginResponse keep their values.
     */
    public void reset() {
        loggingIn = false;
        verifyPhoneResult = null;
        phone = null;
        ticket = null;
        userName = null;
        nickname = null;
        verified = false;
        verifyToken = null;
        bound = false;
        smsSent = false;
    }

    private String loginFrom;
    private String source;
    private String channel;
    private String clientType;
    private int errorCode;

    public String getLoginFrom() {
        // Loads from the account store when the field is empty, defaulting to "200" when nothing
        // was saved; later calls return the cached value.
        if (TextUtils.isEmpty(loginFrom)) {
            loginFrom = PassportSdk.getAccountStore()
                    .getValue("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
        }
        return loginFrom;
    }

    public void setLoginFrom(String loginFrom) {

        // An empty argument is normalised to the same "200" default that the getter uses.
        if (TextUtils.isEmpty(loginFrom))
            loginFrom = "200";

        // Writes to the store only when the value differs from the cached field, so repeated calls
        // with the same value cost no store write; before the first load the field is null, so any
        // value is written.
        if (!loginFrom.equals(this.loginFrom)) {
            this.loginFrom = loginFrom;
            PassportSdk.getAccountStore()
                    .saveKeyValue("LOGIN_FROM_PLUG", loginFrom, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public String getSource() {
        // Empty or null falls back to "other"; getChannel and getClientType fall back to "unknow"
        // in the same way.
        return TextUtils.isEmpty(source) ? "other" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getChannel() {
        return TextUtils.isEmpty(channel) ? "unknow" : channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClientType() {
        return TextUtils.isEmpty(clientType) ? "unknow" : clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    private String lastRpage = "";
    private String lastRseat = "";

    /**
     * S2 and S4 report the last page and seat recorded by setLastRpage and setLastRseat, and both
     * are "" until set; S3 is always "".
     */
    public String getS2() {
        return lastRpage;
    }

    public String getS3() {
        return "";
    }

    public String getS4() {
        return lastRseat;
    }

    public void setLastRpage(String rpage) {
        this.lastRpage = rpage;
    }

    public void setLastRseat(String rseat) {
        this.lastRseat = rseat;
    }

    private int actionId;
    private boolean registerFlag;
    private boolean loginFlag;
    private boolean verifyFlag;

    /** The account screen's action id (PhoneAccountActivity/LiteAccountActivity actionid). */
    public void setLoginAction(int actionId) {
        // Stores the numeric action id, which is separate from the string action set by
        // setLoginAction(String).
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setRegisterFlag(boolean registerFlag) {
        this.registerFlag = registerFlag;
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setVerifyFlag(boolean verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    /** One-key mobile sign-in is offered while a prefetched number is still valid. */
    public boolean isMobileLoginAvailable() {
        return isPrefetchValid();
    }

    public AccountInfo.AccountItem getPendingLoginData() {
        // isPrefetchValid may clear the prefetching flag as a side effect, after which this
        // returns null until setPrefetching(true) is called again.
        return isPrefetchValid() ? getPrefetchConfig() : null;
    }

    /** The carrier of the one-key sign-in; this app has no carrier sign-in SDK (0: none). */
    public int getOperatorType() {
        return 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public VerifyPhoneResult getVerifyPhoneResult() {
        return verifyPhoneResult;
    }

    public void setVerifyPhoneResult(VerifyPhoneResult verifyPhoneResult) {
        this.verifyPhoneResult = verifyPhoneResult;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * Sets ticket and verified together; setLoginResponse uses it to clear the ticket while
     * marking the state verified.
     */
    public void setTicketWithFlag(String ticket, boolean verified) {
        this.ticket = ticket;
        this.verified = verified;
    }

    private String userName;
    private String nickname;
    private boolean verified;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean hasTicket() {
        // True only for a non-null, non-empty ticket.
        return !TextUtils.isEmpty(ticket);
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    private UserInfo.LoginResponse loginResponse;

    public UserInfo.LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(UserInfo.LoginResponse loginResponse) {
        // A new login response clears ticket, user name and nickname, and leaves verified set to
        // true.
        setTicketWithFlag(null, true);
        setUserName(null);
        setNickname(null);
        this.loginResponse = loginResponse;
    }

    public String getLoginAction() {
        // Defaults to "qr_login" when no action string has been set.
        return TextUtils.isEmpty(loginAction) ? "qr_login" : loginAction;
    }

    public void setLoginAction(String loginAction) {
        this.loginAction = loginAction;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isSmsSent() {
        return smsSent;
    }

    public void setSmsSent(boolean smsSent) {
        this.smsSent = smsSent;
    }

    /**
     * Created with the manager and never replaced here, so every caller shares one LoginSwitches
     * object.
     */
    private LoginSwitches loginSession = new LoginSwitches();
    private String token;
    private String bindToken;
    /**
     * Bit 0 is the enabled flag and the remaining bits hold the state; a value of 0 means
     * disabled.
     */
    private int pollState = 0;
    private boolean qrScanned = false;
    private boolean cancelled = false;
    private boolean finished = false;
    private String errorMessage = "";
    private boolean prefetching = false;
    private LoginStep step;

    private String authCode;
    private AccountInfo.AccountItem prefetchConfig;
    private WeakTimeoutTask retryTask;
    private ResultCallback resultCallback;
    private int pollCount = 0;
    private boolean needBind = false;

    /**
     * Written by AuthorizationHelper.startAuthorization and read back by its onActivityResult.
     */
    private AuthorizationCall authorizationCall;

    private boolean ignoreTimeout = false;
    private boolean compactMode = false;
    private int loginMode;
    private JSONObject loginJson;
    private JSONObject extraJson;
    private JSONArray loginJsonArray;

    private String authToken;

    private String sessionId;

    public AuthorizationCall getAuthorizationCall() {
        return authorizationCall;
    }

    public void setAuthorizationCall(AuthorizationCall authorizationCall) {
        this.authorizationCall = authorizationCall;
    }

    public WeakTimeoutTask getRetryTask() {
        return retryTask;
    }

    public void setRetryTask(WeakTimeoutTask retryTask) {
        this.retryTask = retryTask;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getPollState() {
        // A disabled state reads as -1.
        if ((pollState & 1) == 0) {
            return -1;
        }
        // The arithmetic shift recovers the state, negative values included: (-2 << 1) | 1 is -3,
        // and -3 >> 1 is -2.
        return pollState >> 1;
    }

    public void setPollState(boolean enable, int state) {
        if (enable) {
            // For example, state 3 is stored as (3 << 1) | 1 = 7 and read back as 3. The shift
            // drops the top bit, so only states from -2^30 to 2^30 - 1 round-trip.
            pollState = (state << 1) | 1;
        } else {
            pollState = 0;
        }
    }

    public boolean isQrScanned() {
        return qrScanned;
    }

    public void setQrScanned(boolean qrScanned) {
        this.qrScanned = qrScanned;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public LoginStep getStep() {
        return step;
    }

    public void setStep(LoginStep step) {
        this.step = step;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public AgentInfo getResponse() {
        return response;
    }

    public void setResponse(AgentInfo response) {
        this.response = response;
    }

    public AccountInfo.AccountItem getPrefetchConfig() {
        return prefetchConfig;
    }

    public void setPrefetchConfig(AccountInfo.AccountItem prefetchConfig) {
        this.prefetchConfig = prefetchConfig;
    }

    /**
     * Valid only while the prefetching flag is set and no more than five minutes have passed since
     * setPrefetching(true) stored its timestamp.
     */
    public boolean isPrefetchValid() {

        boolean isVerify = false;

        if (prefetching) {
            // 300 × 1000 ms, which is five minutes.
            long granularity = 300 * 1000;
            // If no timestamp was saved, the default of 0 makes the interval huge, so the prefetch
            // counts as expired.
            long startTime = PassportSdk.getAccountStore().
                    getValue("IS_PREFETCH_MOBILE_PHONE_OVER", 0L,
                            "com.iqiyi.passportsdk.SharedPreferences");
            long endTime = System.currentTimeMillis(); //获取结束时间
            long interval = endTime - startTime;
            LogBuffer.logFormat("LoginFlow", "interval time is %d", interval);
            // For example, a prefetch marked at t and checked at t + 200000 is valid; at t +
            // 400000 the flag is cleared, and later checks return false at once.
            if (interval > granularity) {
                LogBuffer.log("LoginFlow", "prefech time over");
                setPrefetching(false);
            } else {
                isVerify = true;
            }
        }
        return isVerify;
    }

    public void setPrefetching(boolean prefetching) {
        this.prefetching = prefetching;
        // Only enabling records a timestamp; disabling leaves the stored time, which
        // isPrefetchValid ignores while the flag is off.
        if (prefetching)
            PassportSdk.getAccountStore().
                    saveKeyValue("IS_PREFETCH_MOBILE_PHONE_OVER",
                            System.currentTimeMillis(),
                            "com.iqiyi.passportsdk.SharedPreferences");
    }

    public String getToken() {
        return token;
    }

    public int getPollCount() {
        return pollCount;
    }

    public void setPollCount(int pollCount) {
        this.pollCount = pollCount;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public CheckEnvResult getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(CheckEnvResult loginInfo) {
        this.loginInfo = loginInfo;
    }

    public LoginSwitches getLoginSession() {
        return loginSession;
    }

    public boolean isIgnoreTimeout() {
        return ignoreTimeout;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public JSONObject getLoginJson() {
        return loginJson;
    }

    public void setLoginJson(JSONObject loginJson) {
        this.loginJson = loginJson;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public JSONArray getLoginJsonArray() {
        return loginJsonArray;
    }

    public void setLoginJsonArray(JSONArray jsonArray) {
        this.loginJsonArray = jsonArray;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private static class LoginManagerHolder {
        private static LoginManager instance = new LoginManager();
    }

    public static class LoginStep {
        public int code;

        /**
         * Returns a new LoginStep on each call, so two steps with the same code are distinct
         * objects.
         */
        public static LoginStep of(int code) {
            LoginStep step = new LoginStep();
            step.code = code;
            return step;
        }
    }

}
