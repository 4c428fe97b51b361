/*
 * Routes requests from other modules to the passport layer. Each incoming PassportExBean carries a
 * module id and an integer action, and the three BaseCommunication entry points lead either to
 * handleSync for synchronous queries or to dispatchWithCallback for commands. Both paths trigger
 * lazy initialization, check the module id, run the matching switch branch and release the bean in
 * a finally block. Queries return a value read from PassportSdk, PassportUserUtils, LoginManager
 * and similar helpers. Commands start work whose outcome, where one is reported, reaches the
 * caller's CommunicationCallback later, often through a NetworkCallback or ResponseCallback
 * adapter.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.ApiRequests;
import com.iqiyi.passportsdk.helper.DialogDisplayer;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.interflow.InterflowChecker;
import com.iqiyi.passportsdk.interflow.core.InterflowManager;
import com.iqiyi.passportsdk.interflow.security.CallerSignChecker;
import com.iqiyi.passportsdk.login.AuthorizationHelper;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.login.WeakTimeoutTask;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.RequestParams;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyRequests;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduLoginHelper;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;

import java.util.TreeMap;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginActivity;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.event.user.UserEventManager;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.CommunicationCallback;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

@Module("passport") public class PassportModule extends BaseCommunication {
    @Override
    public String getModuleName() {
        return "passport";
    }

    @Override
    public void sendDataToModule(ModuleBean moduleBean) {
        // The cast has no type check, so a ModuleBean that is not a PassportExBean throws
        // ClassCastException before dispatch is reached; the other two entry points cast the same
        // way.
        dispatch((PassportExBean) moduleBean);
    }

    @Override
    public void sendDataToModule(ModuleBean moduleBean, CommunicationCallback callback) {
        dispatchWithCallback((PassportExBean) moduleBean, callback);
    }

    @Override
    public Object getDataFromModule(ModuleBean moduleBean) {
        // Returns what getActionResult produced, or null when the bean is not a passport request
        // or the action has no query case.
        return handleSync((PassportExBean) moduleBean);
    }

    /**
     * The instance lives in SingletonHolder, so the constructor runs once, on the first call. The
     * JVM's class-initialization lock ensures concurrent first calls still build only one
     * instance.
     */
    @SingletonMethod(registerSubscriber = true, value = false) public static PassportModule getInstance() {
        return SingletonHolder.mInstance;
    }

    /**
     * Private, so the holder is the only creator. Creating the module installs two global hooks:
     * UserEventManager gets a provider that builds a new UserTracker on every createHandler call,
     * and StringUtils gets a dialog displayer.
     */
    private PassportModule() {
        UserEventManager.getInstance().setProvider(new UserEventManager.EventHandlerProvider() {
            @Override
            public UserEventManager.EventHandler createHandler() {
                return new UserTracker();
            }
        });
        // Overwrites the static hook unconditionally, so any displayer set earlier is replaced
        // once this module exists. Dialogs requested through it appear as an OK dialog from
        // AccountDialogs and keep the caller's dismiss listener.
        StringUtils.dialogDisplayer = new DialogDisplayer() {
            @Override
            public void show(Activity activity, String text, DialogInterface.OnDismissListener listener) {
                AccountDialogs.showOkDialog(activity, text, listener);
            }
        };
    }

    /**
     * Sends event 212 to the client module; NotifyClientInitializer calls this from its lazy init.
     */
    static void notifyClientEvent() {
        ClientExBean exBean = new ClientExBean(212);
        // The ClientExBean goes straight to the client module obtained from CommunicationManager;
        // nothing is awaited or returned.
        CommunicationManager.getInstance().getQiyiClientModule().send(exBean);
    }

    /**
     * V is chosen by the caller and filled by an unchecked cast. If the caller's V differs from
     * the runtime type of the getter's result, the ClassCastException surfaces at the caller's
     * assignment, not here.
     */
    public <V> V handleSync(PassportExBean exBean) {
        PassportLazyInit.initLazily(true);
        // The finally block releases the bean on every exit path: a normal return, a getter that
        // throws, or a bean with another module id.
        try {
            if (isPassportModule(exBean)) {
                return (V) getActionResult(exBean);
            }
        } finally {
            PassportExBean.release(exBean);
        }
        // Reached when the module id does not match or the bean is null; by then the finally block
        // has already released the bean.
        return null;
    }

    /**
     * Maps each query action to a single getter and returns its value as an Object, boxing any
     * primitive result. An action without a case leaves obj null, and handleSync returns that
     * null. Only a few cases read input from the bean: isStatic for 120, 121, 1200 and 1211, and a
     * bundle string for 125 and 128.
     */
    private Object getActionResult(PassportExBean exBean) {
        Object obj = null;
        switch (exBean.getAction()) {
            case 100:
                obj = PassportSdk.isLoggedIn();
                break;
            case 101:
                obj = PassportSdk.getCurrentUser();
                break;
            case 102:
                obj = PassportUserUtils.getAuthCookie();
                break;
            case 103:
                obj = PassportUserUtils.getUserId();
                break;
            case 104:
                obj = PassportUserUtils.getUserName();
                break;
            case 105:
                obj = PassportUserUtils.getUserIcon();
                break;
            case 106:
                obj = PassportUserUtils.getPhone();
                break;
            case 107:
                obj = PassportUserUtils.isVip();
                break;
            case 108:
                obj = PassportUserUtils.isVipOrGold();
                break;
            case 109:
                obj = PassportUserUtils.isGoldVip();
                break;
            case 110:
                obj = PassportUserUtils.isNotGoldVip();
                break;
            case 111:
                obj = PassportUserUtils.isVipType3();
                break;
            case 112:
                obj = PassportUserUtils.isVipType4();
                break;
            case 113:
                obj = PassportUserUtils.isVipActive();
                break;
            case 114:
                obj = PassportUserUtils.isVipNormal();
                break;
            case 115:
                obj = PassportUserUtils.isVipSuspended();
                break;
            case 116:
                obj = PassportUserUtils.isVipExpired();
                break;
            case 117:
                obj = PassportUserUtils.isPhoneUnbound();
                break;
            case 118:
                obj = PassportUserUtils.isEmailActivated();
                break;
            case 119:
                obj = PassportUserUtils.getVipDeadline();
                break;
            case 120:
                obj = PassportUserUtils.getServerHost(exBean.isStatic);
                break;
            case 121:
                obj = PassportUserUtils.getHostUrl(exBean.isStatic);
                break;
            case 122:
                obj = PassportUserUtils.getLoginAction();
                break;
            case 123:
                obj = LoginManager.getInstance().getErrorCode();
                break;
            case 124:
                obj = PassportUserUtils.getBindPhoneUrl();
                break;
            case 125:
                // This query needs a bundle on the bean, because the "action" string is read from
                // it without a null check.
                obj = AuthorizationHelper.isAuthorizationAction(exBean.bundle.getString("action"));
                break;
            case 126:
                obj = LoginManager.getInstance().isLoggingIn();
                break;
            case 127:
                // 127 returns whatever LoginManager holds as its error message. updateLoginState
                // stores a failed logout's server code there, so after such a failure this query
                // returns the code, not the message text.
                obj = LoginManager.getInstance().getErrorMessage();
                break;
            case 128:
                // Needs a bundle; its "url" entry goes unchanged into buildTauthcookieUrl, and the
                // built URL is returned.
                obj = RequestParams.buildTauthcookieUrl(exBean.bundle.getString("url"));
                break;
            case 129:
                obj = LogBuffer.getInstance().dump();
                break;
            case 130:
                obj = LogBuffer.getInstance().snapshot();
                break;
            case 131:
                obj = PassportSdk.getAccountConfig().getPtid();
                break;
            case 132:
                obj = PassportSdk.getUserDataStore().sdkLogin().isBaiduSdkLogin();
                break;
            case 133:
                obj = PassportUserUtils.isVipType16();
                break;
            // The query numbers fill the gaps between executeAction's command numbers: 227–233 sit
            // between commands 226 and 234, and 302 sits between 301 and 303. No number appears in
            // both switches, so each action is either a query or a command, never both.
            case 227:
                obj = PassportUserUtils.isTennisVip();
                break;
            case 228:
                obj = PassportUserUtils.isTennisVipExpired();
                break;
            case 229:
                obj = PassportUserUtils.getTennisVipDeadline();
                break;
            case 230:
                obj = PassportUserUtils.isTennisVipActive();
                break;
            case 231:
                obj = PassportUserUtils.isTennisVipNormal();
                break;
            case 232:
                obj = PassportUserUtils.isTennisVipSuspended();
                break;
            case 233:
                obj = PassportUserUtils.isRestricted();
                break;
            case 239:
                obj = PassportUserUtils.getGender();
                break;
            case 241:
                obj = PassportUserUtils.isFunVip();
                break;
            case 242:
                obj = PassportUserUtils.isFunVipExpired();
                break;
            case 243:
                obj = PassportUserUtils.getFunVipDeadline();
                break;
            case 244:
                obj = PassportUserUtils.isFunVipActive();
                break;
            case 245:
                obj = PassportUserUtils.isFunVipNormal();
                break;
            case 246:
                obj = PassportUserUtils.isFunVipSuspended();
                break;
            case 247:
                obj = LoginPreferences.isQuickLoginWay();
                break;
            case 250:
                obj = PassportUserUtils.isSportVip();
                break;
            case 251:
                obj = PassportUserUtils.isSportVipExpired();
                break;
            case 252:
                obj = PassportUserUtils.getSportVipDeadline();
                break;
            case 253:
                obj = PassportUserUtils.isSportVipActive();
                break;
            case 254:
                obj = PassportUserUtils.isSportVipNormal();
                break;
            case 255:
                obj = PassportUserUtils.isSportVipSuspended();
                break;
            case 256:
                obj = PassportUserUtils.getSportVipSurplus();
                break;
            case 257:
                obj = PassportUserUtils.isSportVipAutoRenew();
                break;
            case 258:
                obj = PassportUserUtils.getVipTypes();
                break;
            case 302:
                obj = PassportSdk.getUserCopy();
                break;
            case 308:
                obj = LoginManager2.getInstance().getDeviceId();
                break;
            case 309:
                obj = LoginManager.getInstance().getAuthCode();
                break;
            case 314:
                obj = LoginManager.getInstance().getLoginFrom();
                break;
            case 1200:
                obj = PassportUserUtils.getLegacyServerHost(exBean.isStatic);
                break;
            case 1211:
                obj = PassportUserUtils.getLegacyHostUrl(exBean.isStatic);
                break;
        }
        // Every unmatched action, including each command number, falls through here with obj still
        // null.
        return obj;
    }

    public void dispatch(PassportExBean exBean) {
        // Takes the same path as dispatchWithCallback with a null callback, so the caller receives
        // no outcome.
        dispatchWithCallback(exBean, null);
    }

    /**
     * Commands run through executeAction. A null bean or one with another module id gets
     * onFailure(null) when a callback was given and is otherwise ignored. The finally block
     * recycles the bean whether executeAction returns normally or throws.
     */
    public <V> void dispatchWithCallback(PassportExBean exBean, CommunicationCallback<V> callback) {
        // action 313 initializes the sdk itself, so lazy init is skipped for it
        if (exBean != null && exBean.getAction() != 313) {
            PassportLazyInit.initLazily(true);
        }
        try {
            if (isPassportModule(exBean)) {
                executeAction(exBean, callback);
            } else if (callback != null) {
                callback.onFailure(null);
            }
        } finally {
            // The bean goes back to the pool as soon as executeAction returns, usually before any
            // network callback fires, so callbacks must not read exBean later.
            PassportExBean.release(exBean);
        }
    }

    /**
     * Each case either finishes its work synchronously, or starts an asynchronous call whose
     * adapter maps the answer onto callback. Several asynchronous cases never call the callback
     * for some outcomes, for example network errors in 202, 203, 209 and 263, so a caller cannot
     * count on hearing back. Unknown actions, including every query number from getActionResult,
     * reach default and get onFailure(null).
     */
    private <V> void executeAction(final PassportExBean exBean, final CommunicationCallback callback) {
        switch (exBean.getAction()) {
            // 200 and 204 share one path: a token login with the bean's authcookie. Without a
            // callback the login is sent with a null NetworkCallback and nothing is reported back.
            case 200:
            case 204:
                if (callback == null) {
                    PassportSdk.loginByToken(exBean.authcookie, null);
                    break;
                }
                PassportSdk.loginByToken(exBean.authcookie, new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        // The caller receives the LoginResponse of the user who is current once
                        // the login completes, read from PassportSdk rather than from the bean.
                        callback.onResult(PassportSdk.getCurrentUser().getLoginResponse());
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // A server failure produces a new LoginResponse holding only the message,
                        // placed in a freshly obtained PassportExBean; the server code is dropped.
                        // Nothing here releases this pooled bean, so it passes to whoever handles
                        // the failure.
                        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
                        response.msg = msg;
                        PassportExBean failedExBean = PassportExBean.obtain();
                        failedExBean.errResponse = response;
                        callback.onFailure(failedExBean);
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error also gets a freshly obtained bean. Unlike the
                        // server-failure case, errResponse is not assigned here.
                        PassportExBean networkErrorExBean = PassportExBean.obtain();
                        callback.onFailure(networkErrorExBean);
                    }
                });
                return;
            case 201:
                // notStatic is the inverse of isStatic: a static bean leads to logout(false), any
                // other bean to logout(true).
                boolean notStatic;
                if (exBean.isStatic) {
                    notStatic = false;
                } else {
                    notStatic = true;
                }
                PassportSdk.logout(notStatic);
                return;
            case 202:
                // 202 and 263 both go through updateLoginState, passing true and false
                // respectively as isExit.
                updateLoginState(true, callback);
                return;
            case 203:
                // 203 reports success as null and a server failure as its message alone; network
                // errors stay silent. The callback is used without a null check, so this action
                // needs one.
                PassportSdk.fetchUserInfo(new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onResult(null);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        callback.onFailure(msg);
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
                return;
            case 205:
                // 205 reports only success, as null; failures and network errors produce no
                // callback.
                PassportApi.verifyStrangeLogin(new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onResult(null);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
                return;
            case 206:
                // 206 exchanges exBean.contacts for a cookie string. The token reaches the
                // callback unchanged through deliverSuccess, and the failure object passes through
                // as received.
                PassportApi.getCookieByToken(exBean.contacts, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        deliverSuccess(token);
                    }

                    public void deliverSuccess(String token) {
                        callback.onResult(token);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        callback.onFailure(obj);
                    }
                });
                return;
            case 207:
                // 207 repeats the token login with the value PassportUserUtils.getAuthCookie
                // returns instead of a cookie from the bean, and reports nothing.
                PassportSdk.loginByToken(PassportUserUtils.getAuthCookie(), null);
                return;
            case 208:
                // 208 forwards the UserBindInfo or the failure object unchanged.
                PassportApi.getUserBindInfo(new ResponseCallback<UserBindInfo>() {
                    @Override
                    public void onSuccess(UserBindInfo entity) {
                        deliverSuccess(entity);
                    }

                    public void deliverSuccess(UserBindInfo entity) {
                        callback.onResult(entity);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        callback.onFailure(obj);
                    }
                });
                return;
            case 209:
                // A failure is reported as a pair built by Pair.create from the server code and message; a
                // network error is silent.
                PassportSdk.verifySession(exBean.authcookie, new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onResult(null);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        callback.onFailure(Pair.create(code, msg));
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
                return;
            case 210:
                // 210 refreshes VIP info only while logged in and is a no-op otherwise; neither
                // path calls the callback.
                if (PassportSdk.isLoggedIn()) {
                    ApiRequests.refreshVipInfo();
                    return;
                }
                return;
            case 211:
                // 211, 212 and 236 all pass the callback through BaiduLoginHelper.wrapCallback.
                // 211 and 236 hand over the whole bundle, while 212 hands over the bean's
                // authcookie.
                BaiduLoginHelper.getInstance().loginBySso(PassportSdk.getContext(), exBean.bundle, BaiduLoginHelper.wrapCallback(callback));
                return;
            case 212:
                BaiduLoginHelper.getInstance().loginByCookie(exBean.authcookie, PassportSdk.getContext(), BaiduLoginHelper.wrapCallback(callback));
                return;
            case 213:
                PassportSdk.getUserDataStore().sdkLogin().initBaiduSapi();
                return;
            case 214:
                // 214 needs exBean.context, which showLogoutDialog receives together with the
                // callback.
                AccountHelper.showLogoutDialog(exBean.context, callback);
                return;
            case 215:
                // 215 checks the callback for null in every branch, so it may be dispatched
                // without one. Success gives null, a server failure gives the message, and a
                // network error gives null.
                LoginManager2.getInstance().queryVerificationState(new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }
                });
                return;
            case 216:
                // 216, 217, 218, 219, 237 and 2180 each require a bundle and silently do nothing
                // without one; their inputs come from the bundle keys named in each call.
                if (exBean.bundle != null) {
                    AuthorizationHelper.loginWithEnvInfo(exBean.bundle.getString("token"), callback);
                    return;
                }
                return;
            case 217:
                if (exBean.bundle != null) {
                    AuthorizationHelper.bindAfterScan(exBean.bundle.getString("token"), callback);
                    return;
                }
                return;
            case 218:
                if (exBean.bundle != null) {
                    // getString with a null default makes "msg" optional. A missing "requestCode"
                    // reads as 0 through Bundle.getInt, as does a missing "resultCode" in 219.
                    AuthorizationHelper.startAuthorization(exBean.context, exBean.bundle.getString("action"), exBean.bundle.getString("token"), exBean.bundle.getInt("requestCode"), exBean.bundle.getString("msg", null));
                    return;
                }
                return;
            case 219:
                if (exBean.bundle != null) {
                    AuthorizationHelper.onActivityResult(exBean.bundle.getInt("resultCode"), callback);
                    return;
                }
                return;
            case 220:
                // 220 and 2201 install a retry task on LoginManager that reports null to a present
                // callback when it runs. 2201 passes 50000L as an extra constructor argument,
                // while 220 uses the one-argument constructor.
                LoginManager.getInstance().setRetryTask(new WeakTimeoutTask<Object>(null) {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
                return;
            case 221:
                PassportSdk.getUserDataStore().sdkLogin().sendBaiduAtoken();
                return;
            case 222:
                // 222 stops early when getLoginAction already returns 1: a present callback gets
                // null and no query is sent.
                if (PassportUserUtils.getLoginAction() == 1) {
                    if (callback != null) {
                        callback.onResult(null);
                        return;
                    }
                    return;
                }
                // Otherwise startVerificationPhoneActivity receives a fixed sequence: 0 before
                // querying, 1 once any answer arrives, then one of 5, 2, 6, 3 or 4. Only the
                // success branch touches the callback, with onResult if getLoginAction now returns
                // 1 and onFailure otherwise. Server failures and network errors report nothing to
                // the callback.
                AccountHelper.startVerificationPhoneActivity(0, null);
                // Read now: the bean goes back to the pool before the answer arrives.
                final boolean isStatic = exBean.isStatic;
                LoginManager2.getInstance().queryVerificationState(new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        AccountHelper.startVerificationPhoneActivity(1, null);
                        if (PassportUserUtils.getLoginAction() == 1) {
                            AccountHelper.startVerificationPhoneActivity(5, null);
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        } else if (isStatic) {
                            if (callback != null) {
                                callback.onFailure(null);
                            }
                            AccountHelper.startVerificationPhoneActivity(2, null);
                        } else {
                            if (callback != null) {
                                callback.onFailure(null);
                            }
                            AccountHelper.startVerificationPhoneActivity(6, null);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        AccountHelper.startVerificationPhoneActivity(1, null);
                        // Server code A00101 leads to step 3. Any other failure leads to step 4
                        // with the server message, while a network error leads to step 4 with
                        // null.
                        if ("A00101".equals(code)) {
                            AccountHelper.startVerificationPhoneActivity(3, null);
                        } else {
                            AccountHelper.startVerificationPhoneActivity(4, msg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        AccountHelper.startVerificationPhoneActivity(1, null);
                        AccountHelper.startVerificationPhoneActivity(4, null);
                    }
                });
                return;
            case 223:
                // 223 triggers three refreshes in order, DNS config, then strategy, then
                // interflow, and reports nothing.
                PassportApi.fetchDnsConfig();
                PassportApi.fetchStrategy();
                InterflowManager.refresh();
                return;
            case 224:
                LoginManager2.getInstance().retryLogoutReport();
                return;
            case 225:
                // 225 forwards the protect-status string or the failure object unchanged.
                DeviceRequests.fetchDeviceProtectStatus(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String entity) {
                        deliverSuccess(entity);
                    }

                    public void deliverSuccess(String entity) {
                        callback.onResult((Object) entity);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        callback.onFailure(obj);
                    }
                });
                return;
            case 226:
                // 226 reads "msg" and "code" from the bundle without a null check. The bean
                // therefore needs a bundle, plus a context for starting the activity.
                GuideReLoginActivity.start(exBean.context, exBean.bundle.getString("msg"), exBean.bundle.getString("code"));
                return;
            case 234:
                // 234 saves the current login again together with its VIP info. When no one is
                // logged in, the callback gets onFailure(null) at once, so this action needs a
                // callback.
                if (PassportSdk.isLoggedIn()) {
                    final UserInfo userInfo = PassportSdk.getCurrentUser();
                    final UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                    LoginManager2.getInstance().saveLoginInfoWithVip(loginResponse, userInfo.getAreaCode(), userInfo.getUserAccount(), true, null, new NetworkCallback() {
                        @Override
                        public void onSuccess() {
                            // After the save, code A00301 on either the vip or the tennisVip part
                            // of the loginResponse passed to the save turns success into
                            // onFailure("A00301"). Both parts must be non-null for this check.
                            // Save failures and network errors report nothing.
                            if ("A00301".equals(loginResponse.vip.code) || "A00301".equals(loginResponse.tennisVip.code)) {
                                callback.onFailure("A00301");
                            } else {
                                callback.onResult(null);
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                        }

                        @Override
                        public void onNetworkError() {
                        }
                    });
                    return;
                }
                callback.onFailure(null);
                return;
            case 235:
                ThirdpartyRequests.requestJsonConfig(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        deliverSuccess(object);
                    }

                    public void deliverSuccess(JSONObject json) {
                        // 235 treats a response without both access_token and phone as a failure,
                        // because optString yields an empty string for a missing key. For example,
                        // {"access_token":"x"} goes to onFailure("null"), which logs under
                        // ACTION_GEN_ATOKEN_PHONE and passes the string "null" to the callback.
                        String accessToken = json.optString("access_token");
                        String phone = json.optString("phone");
                        if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(phone)) {
                            onFailure("null");
                        } else {
                            callback.onResult(json);
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        LogBuffer.log("ACTION_GEN_ATOKEN_PHONE", String.valueOf(obj));
                        callback.onFailure(obj);
                    }
                });
                return;
            case 236:
                BaiduLoginHelper.getInstance().loginByCustom(exBean.bundle, BaiduLoginHelper.wrapCallback(callback));
                return;
            case 237:
                if (exBean.bundle != null) {
                    AuthorizationHelper.cancelScanSession(exBean.bundle.getString("token"), callback);
                    return;
                }
                return;
            case 238:
                // 238 fetches device info only while DeviceManager holds none. The fetched entity
                // is stored first, and the callback then gets deviceDetail read back from
                // DeviceManager. A null entity or any failure gives onFailure(null), and cached
                // info gives deviceDetail at once without a request.
                if (DeviceManager.getInstance().getMdeviceInfo() == null) {
                    DeviceRequests.fetchMdeviceInfo(new ResponseCallback<MdeviceInfo>() {
                        @Override
                        public void onSuccess(MdeviceInfo entity) {
                            deliverSuccess(entity);
                        }

                        public void deliverSuccess(MdeviceInfo entity) {
                            DeviceManager.getInstance().setMdeviceInfo(entity);
                            if (entity != null) {
                                callback.onResult(DeviceManager.getInstance().getMdeviceInfo().deviceDetail);
                            } else {
                                callback.onFailure(null);
                            }
                        }

                        @Override
                        public void onFailure(Object obj) {
                            callback.onFailure(null);
                        }
                    });
                    return;
                } else {
                    callback.onResult(DeviceManager.getInstance().getMdeviceInfo().deviceDetail);
                    return;
                }
            case 240:
                // 240 expects the bundle's "treemap" entry to be a TreeMap; an entry of any other
                // type throws ClassCastException at this cast.
                RequestParams.putCommonParams((TreeMap) exBean.bundle.getSerializable("treemap"));
                return;
            case 259:
                // 259 only installs the listener; the callback fires later, with null, when
                // LoginManager invokes the installed ResultCallback.
                registerLoginListener(callback);
                return;
            case 261:
                // When finger login is available, 261 passes the current finger state to
                // updateFingerState: 1 if enabled, 2 if not. The callback is not used.
                if (FingerLoginHelper.isFingerLoginAvailable()) {
                    int type;
                    if (!PassportAccountManager.getInstance().isFingerEnabled()) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                    PassportAccountManager.getInstance().updateFingerState(type, null);
                    return;
                }
                return;
            case 262:
                if (((Activity) exBean.context) == null) {
                }
                return;
            case 263:
                updateLoginState(false, callback);
                return;
            case 264:
                // 264 reports auth state only when finger login is ready. Otherwise a present
                // callback gets null, which differs from the "1", "2" or "3" strings
                // reportAuthState delivers.
                if (FingerLoginHelper.isFingerLoginReady()) {
                    reportAuthState(callback);
                    return;
                } else if (callback != null) {
                    callback.onResult(null);
                    return;
                } else {
                    return;
                }
            case 265:
                FingerLoginActivity.start(PassportSdk.getContext(), 1001);
                return;
            case 266:
                startLiteLogin(callback);
                return;
            case 300:
                // 300 takes the bean's userInfo during this call, before the bean is released, and
                // hands it to PassportSdk.setUserInfo.
                PassportSdk.setUserInfo(exBean.userInfo);
                return;
            case 301:
                PassportUserUtils.cancelVip();
                return;
            case 303:
                if (PassportSdk.isLoggedIn()) {
                    boolean insecure;
                    LoginManager instance = LoginManager.getInstance();
                    // 303 acts only while logged in: setLoggingIn receives true when the current
                    // response's insecure_account is 1, and false for any other value.
                    if (PassportSdk.getCurrentUser().getLoginResponse().insecure_account == 1) {
                        insecure = true;
                    } else {
                        insecure = false;
                    }
                    instance.setLoggingIn(insecure);
                    return;
                }
                return;
            case 304:
                PassportAccountManager.getInstance().saveAuthcookie(exBean.authcookie);
                return;
            case 305:
                if (exBean.bundle != null) {
                    // 305 maps verify_status to a verification state: 1 gives 1. Any other value,
                    // including a missing key read as 0, gives 0.
                    if (exBean.bundle.getInt("verify_status") == 1) {
                        LoginManager2.getInstance().setVerificationState(1);
                        return;
                    } else {
                        LoginManager2.getInstance().setVerificationState(0);
                        return;
                    }
                }
                return;
            case 306:
                // 306 turns the caller-sign bypass on, and no action in this switch turns it off
                // again.
                CallerSignChecker.setBypassEnabled(true);
                return;
            case 307:
                DeviceManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
                return;
            case 310:
                InterflowChecker.check();
                return;
            case 311:
                Pingback.sendAct("quick_getphone");
                // 311 sends a quick_getphone pingback before starting the phone prefetch, which
                // receives the bean's context and the callback.
                PassportSdk.getUserDataStore().sdkLogin().prefetchMobilePhone(exBean.context, callback);
                return;
            case 312:
                PassportSdk.getAccountCache().request(exBean.httpRequest);
                return;
            case 313:
                // 313 runs init with the bean's context and config before it registers the bean's
                // login callback.
                PassportSdk.init(exBean.context, exBean.passportConfig);
                PassportSdk.registerLoginCallback(exBean.passportCallback);
                return;
            case 315:
                // 315 and 316 read their strings straight from the bundle, so both require one.
                // 316 passes uri, fc, sc, ec and emsg in that order.
                LogBuffer.getInstance().append(exBean.bundle.getString("log"));
                return;
            case 316:
                ApiRequests.sendStderrPingback(exBean.bundle.getString("uri"), exBean.bundle.getString("fc"), exBean.bundle.getString("sc"), exBean.bundle.getString("ec"), exBean.bundle.getString("emsg"));
                return;
            case 317:
                // 317 logs under the tag BaseCommunication after requesting the cancel, and
                // reports nothing.
                PassportApi.cancelAuthFromScan(exBean.authcookie);
                LogBuffer.log("BaseCommunication", "cancel auth from QR scan");
                return;
            case 1318:
                PassportSdk.clearThirdPartyLogin();
                return;
            case 2180:
                if (exBean.bundle != null) {
                    AuthorizationHelper.startAuthorization(exBean.context, exBean.bundle.getInt("action"), exBean.bundle.getString("title"), exBean.bundle.getString("iconUrl"));
                    return;
                }
                return;
            case 2201:
                LoginManager.getInstance().setRetryTask(new WeakTimeoutTask<Object>(null, 50000L) {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
                return;
            // 2620 is accepted but does nothing; unlike default, it sends no failure to the
            // callback.
            case 2620:
                return;
            default:
                // Every unhandled action ends here, for example a query number such as 100 sent
                // through dispatch instead of handleSync.
                if (callback != null) {
                    callback.onFailure(null);
                    return;
                }
                return;
        }
    }

    /**
     * When the profile helper reports a missing avatar or nickname, the login listener is
     * registered before the lite passport page opens with actionid 34. The callback then fires,
     * with null, once LoginManager invokes its ResultCallback. Otherwise the callback gets null
     * straight away, which requires a non-null callback.
     */
    private void startLiteLogin(final CommunicationCallback callback) {
        if (SelfInfoShowHelper.needsAvatarOrNickname()) {
            registerLoginListener(callback);
            QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
            qyIntent.withParams("actionid", 34);
            ActivityRouter.getInstance().start(PassportSdk.getContext(), qyIntent);
            return;
        }
        callback.onResult(null);
    }

    /**
     * Replaces LoginManager's result callback with one that ignores the result object and forwards
     * null; a null callback is tolerated.
     */
    private void registerLoginListener(final CommunicationCallback callback) {
        LoginManager.getInstance().setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Sends the current finger state, 1 when enabled and 2 otherwise, then turns the outcome into
     * a string for the caller: "1" for success, "2" for a server failure, "3" for a network error.
     * A null callback is tolerated.
     */
    private <V> void reportAuthState(final CommunicationCallback callback) {
        int type;
        if (PassportAccountManager.getInstance().isFingerEnabled()) {
            type = 1;
        } else {
            type = 2;
        }
        PassportAccountManager.getInstance().reportFingerState(type, new NetworkCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onResult("1");
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onResult("2");
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onResult("3");
                }
            }
        });
    }

    /**
     * Logs out through logoutWithCallback, passing isExit as given. Success reports null. A server
     * failure stores the code as LoginManager's error message and sends the message text to the
     * callback. A network error reports nothing. The callback must be non-null.
     */
    private void updateLoginState(boolean isExit, final CommunicationCallback callback) {
        PassportSdk.logoutWithCallback(isExit, new NetworkCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginManager.getInstance().setErrorMessage(code);
                callback.onFailure(msg);
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    // 8388608 is the module id carried by passport requests
    private boolean isPassportModule(PassportExBean exBean) {
        return exBean != null && exBean.getModule() == 8388608;
    }

    /**
     * Initialized on the first getInstance call, so the constructor's global hooks are installed
     * only at that point.
     */
    private static class SingletonHolder {
        private static PassportModule mInstance = new PassportModule();
    }
}
