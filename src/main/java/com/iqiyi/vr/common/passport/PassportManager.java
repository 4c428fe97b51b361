/*
 * Connects the passport SDK with the rest of the app. initPassport sets up HTTP, pingback, image
 * loading, databases and the passport and fingerprint modules, and it must run first because it
 * sets the static appContext that every ProcessService read and write here passes. Login state
 * flows one way: updateLocalUserInfo copies live values from PassportUtils and PassportSdk into
 * the "passport" shared-info file, both as separate keys and as one JSON LoginInfo, and the plain
 * getters read them back from there. updateUserInfo, silentLogin and the onLoginIn3D overloads
 * drive the network side, while the notify and register methods carry login events through further
 * keys.
 */
package com.iqiyi.vr.common.passport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.json.core.JsonObject;
import com.json.core.JsonUtils;
import com.iqiyi.passportsdk.LazyInitHolder;
import com.iqiyi.passportsdk.LazyInitializer;
import com.iqiyi.passportsdk.PassportLazyInit;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.helper.ApiRequests;
import com.iqiyi.passportsdk.interflow.InterflowChecker;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.callback.TokenCallback;
import com.iqiyi.passportsdk.interflow.callback.UserInfoCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.vr.app.VRApplication;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.CustomToast;
import com.iqiyi.vr.processservice.OnValueChangeListener;
import com.iqiyi.vr.processservice.ProcessService;

import org.greenrobot.eventbus.EventBus;
import org.velreren.android.pingback.PingbackInitHelper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.basecore.context.AppContextHolder;
import org.velreren.basecore.db.DatabaseManager;
import org.velreren.basecore.thread.ThreadUtils;
import org.velreren.basecore.image.ImageLoaderConfig;
import org.velreren.basecore.image.ImageLoaders;
import org.velreren.context.QiyiContext;
import org.velreren.net.HttpManager;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallback;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.CommunicationManager;

import com.velreren.fingerprint2.FingerPrintModule;

public class PassportManager {

    /**
     * Set only by initPassport; every ProcessService call in this class passes it, so none of them
     * should run before initPassport.
     */
    private static Application appContext;

    private static String TAG = "PassportManager";
    /**
     * Name of the shared-info file that holds every key below; changing it or any key string
     * leaves values stored under the old text unread.
     */
    private static String InfoFileName = "passport";
    private static String InfoKeyPassportIsLogin = "InfoKeyPassportIsLogin";
    private static String InfoKeyPassportUserName = "InfoKeyPassportUserName";
    private static String InfoKeyPassportUserId = "InfoKeyPassportUserId";
    private static String InfoKeyPassportUserPhone = "InfoKeyPassportUserPhone";
    private static String InfoKeyPassportUserIcon = "InfoKeyPassportUserIcon";
    private static String InfoKeyPassportIsVip = "InfoKeyPassportIsVip";
    private static String InfoKeyPassportDeadLine = "InfoKeyPassportDeadLine";
    private static String InfoKeyPassportAuthCookie = "InfoKeyPassportAuthCookie";
    /**
     * Written by storeFingerPrint and read by getFingerPrint; the stored key is this literal text,
     * not the field name.
     */
    private static String InfoKeyPassportFingerPrint = "InfoKeyFingerPrint";
    private static String InfoKeyPassportLoginInfo = "InfoKeyPassportLoginInfo";

    /**
     * These three keys carry events rather than profile data: only the notify methods write them,
     * and the register methods watch them.
     */
    private static String InfoKeyPassportOnLogin3DFinished = "InfoKeyPassportOnLogin3DFinished";
    private static String InfoKeyPassportActionLogin = "InfoKeyPassportActionLogin";
    private static String InfoKeyPassportActionLogout = "InfoKeyPassportActionLogout";



    /**
     * Last snapshot built by updateLocalUserInfo. It is null until that runs in this process, and
     * each call replaces it with a new object, so references already handed out keep the older
     * values.
     */
    private static LoginInfo loginInfo;

    public static void initPassport(Application application) {
        appContext = application;
        // Each step runs on the calling thread except the passport lazy init, which
        // initPassportInternal hands to a background task.
        initHttpLib(application);
        PingbackInitHelper.init(application);
        initImageLoader(application);

        AppContextHolder.appContext = application;
        QiyiContext.appContext = application;
        initDateBase(application);


        initPassportInternal(application);

        // Registers the passport and fingerprint modules by name; PassportUtils and
        // storeFingerPrint send their messages through CommunicationManager, so call them only
        // after these registrations.
        CommunicationManager.getInstance().registerModule("passport", PassportModule.getInstance());
        CommunicationManager.getInstance().registerModule("fingerprint", FingerPrintModule.getInstance());

        // The flag is set here even though the lazy passport init submitted above may still be
        // running on its background task.
        LoginBridge.getInstance().isQYSDKInitSucceed = true;
        LoginBridge.getInstance().checkTransferFromOldVersion();
    }

    /**
     * The created objects are not kept; only the work their constructors do matters here.
     */
    private static void initDateBase(Application application) {
        new UserRecordOperator(application);
        new DatabaseManager(application);
    }

    /**
     * Starts an asynchronous refresh chain and, without waiting for it, also stores the
     * fingerprint, tries silent login, rewrites the local copy from the current state and sends
     * message 223 to the passport module. The local copy is therefore written once right away and
     * again if fetchUserInfo and verifySession both succeed. The callbacks keep the context so a
     * failure at either step can open the re-login screen; network errors only log.
     */
    public static void updateUserInfo(final Context context) {
        Logger.verbose(TAG, "updateUserInfo");
        PassportSdk.fetchUserInfo(new NetworkCallback() {
            @Override
            public void onSuccess() {
                Logger.verbose(TAG, "updateUserInfo::onSuccess");
                // Runs only after fetchUserInfo succeeds, and checks the auth cookie as it stands
                // at that moment.
                PassportSdk.verifySession(PassportUtils.getAuthcookie(), new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        updateLocalUserInfo(false);
                        Logger.verbose(TAG, "renewAuthcookie::onSuccess");
                    }

                    @Override
                    public void onFailed(String code, String reason) {
                        // Passes reason before code, the reverse of the callback's own order.
                        GuideReLoginActivity.start(context, reason, code);
                        Logger.verbose(TAG, "renewAuthcookie::onFailed");
                    }

                    @Override
                    public void onNetworkError() {
                        Logger.verbose(TAG, "renewAuthcookie::onNetworkError");
                    }
                });
            }

            @Override
            public void onFailed(String code, String reason) {
                GuideReLoginActivity.start(context, reason, code);
                Logger.verbose(TAG, "updateUserInfo::onFailed");
            }

            @Override
            public void onNetworkError() {
                Logger.verbose(TAG, "updateUserInfo::onNetworkError");
            }
        });

        storeFingerPrint();

        silentLogin();

        // Writes the state as it is now, before either network call above has answered.
        updateLocalUserInfo(false);

        CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(223));

    }

    /**
     * Asks the fingerprint module, via message 104 with the application context, for a
     * fingerprint; the callback saves it under the fingerprint key, where getFingerPrint reads it.
     * A failure only logs and writes nothing.
     */
    public static void storeFingerPrint() {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(104);
        fingerPrintExBean.context = VRApplication.getAppContext();
        fingerPrintExBean.callback = new FingerPrintCallback() {
            @Override
            public void onSuccess(String fp) {
                Logger.error(TAG, "getFingerPrint success111!" + fp);
                ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportFingerPrint, fp);
            }

            @Override
            public void onFailed(String reason) {
                Logger.error(TAG, "getFingerPrint failed111!" + reason);
            }
        };
        CommunicationManager.getInstance().getFingerPrintModule().getMessage(fingerPrintExBean);
    }

    /**
     * Logs the returned text with Log.e; a null result is logged as "null" and returned as null.
     */
    public static String getLogs() {
        // The reply is cast to String, so the passport module must answer message 129 with a
        // String or null.
        String logs = (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(129));
        Log.e(TAG, "getLogs");
        Log.e(TAG, String.valueOf(logs));
        return logs;
    }


    /**
     * Tries an interflow login only when the SDK reports no login, interflow is available, and the
     * stored ACTIVE_LOGOUT_COUNT is 0 or below, with a missing value counted as 0; a count of 1,
     * for example, skips the whole attempt. The steps are chained callbacks (user info, then
     * token, then InterflowApi.login), and any failure or network error only logs.
     */
    private static void silentLogin() {
        Logger.info(TAG, "silent login.");
        if (!PassportSdk.isLoggedIn() && InterflowChecker.isInterflowAvailable(PassportSdk.getContext()) && PassportSdk.getAccountStore().getValue("ACTIVE_LOGOUT_COUNT", 0, "com.iqiyi.passportsdk.SharedPreferences") <= 0) {
            InterflowChecker.requestUserInfo(new UserInfoCallback() {
                @Override
                public void onGetIqiyiUserInfo(Bundle bundle) {
                    Logger.info(TAG, "getIqiyiUserInfo::onGetIqiyiUserInfo");
                    boolean isLogin = bundle.getBoolean("KEY_INFO_ISLOGIN");
                    // Stores the reported login flag, true or false, before deciding whether to go
                    // on to the token request.
                    PassportSdk.getAccountStore().saveKeyValue("IS_IQIYI_LOGIN", isLogin, "com.iqiyi.passportsdk.SharedPreferences");
                    if (isLogin) {
                        InterflowChecker.requestInterflowToken(new TokenCallback() {
                            @Override
                            public void onGetInterflowToken(String token) {
                                Logger.info(TAG, "onGetInterflowToken");
                                InterflowApi.login(token, new NetworkCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Logger.info(TAG, "opt_login::onSuccess");
                                        // On success shows a toast and refreshes the local copy so
                                        // shared readers see the new login.
                                        CustomToast.create(appContext, "已使用您的星云账号自动授权登录").show();
                                        updateLocalUserInfo(false);
                                    }

                                    @Override
                                    public void onFailed(String code, String reason) {
                                        Logger.info(TAG, "opt_login::onFailed: " + reason);
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        Logger.info(TAG, "opt_login::onNetworkError");
                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                                Logger.info(TAG, "onGetInterflowToken::onFail");
                            }
                        });
                    }
                }

                @Override
                public void onFail() {
                    Logger.info(TAG, "getIqiyiUserInfo::onFail");
                }
            });
        }
    }

    /**
     * Parses the JSON twice: once into LoginResponse, and once as a JsonObject to read "uname" and
     * "uid", with "uid" overwriting the parsed response's user id. Any exception is only printed;
     * if the first parse fails, response stays null and the overload below neither saves nor calls
     * the callback.
     */
    public static void onLoginIn3D(String userInfo, NetworkCallback callback) {
        UserInfo.LoginResponse response = null;
        String userName = "";
        try {
            response = JsonUtils.fromJson(userInfo, UserInfo.LoginResponse.class);
            JsonObject jsonObject = JsonUtils.toJsonObject(userInfo);
            userName = jsonObject.getString("uname");
            response.setUserId(jsonObject.getString("uid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.verbose(TAG, "onLoginIn3D : name = " + userName + ", loginResponse = " + response);

        // This JSON path passes no phone and false for requirePwd.
        onLoginIn3D(response, null, userName, false, callback);
    }

    /**
     * Saves the login through LoginManager2 and then fetches user info, handing the caller's
     * callback on. With a null response nothing happens and the callback is never called; this
     * method does not refresh the local copy itself.
     */
    public static void onLoginIn3D(UserInfo.LoginResponse response, String phone, String uname, boolean requirePwd, NetworkCallback callback) {
        if (response != null) {
            LoginManager2.getInstance().saveLoginInfo(response, phone, uname, requirePwd);
            PassportSdk.fetchUserInfo(callback);
        }
    }


    public static void logout() {
        PassportSdk.logout();
    }

    /**
     * Logs two lines of live account state and then prints the current thread's stack trace to
     * standard error, so every updateLocalUserInfo call leaves a stack trace in the output.
     */
    public static void printUserInfo() {
        Logger.verbose(TAG, "printUserInfo : " + PassportSdk.isLoggedIn() + ", " + PassportUtils.getUserName() + ", " + PassportUtils.getUserId() + ", " + PassportUtils.getUserPhone() + ", " + PassportUtils.getUserIcon() + ", " + PassportUtils.isVipValid() + ", " + PassportUtils.getVipDeadline());

        Logger.verbose(TAG, "printUserInfo 2 : " + PassportUtils.isTaiwanVip() + ", " + PassportUtils.isMainlandVip() + ", " + PassportUtils.isBaiyinVip() + ", " + PassportUtils.isHuangjinVip() + ", " + PassportUtils.isBaijinVip() + ", " + PassportUtils.isVipSuspendedNow() + ", " + PassportUtils.isVipSuspendedForever() + ", " + PassportUtils.isVipExpired() + ", " + PassportUtils.isVipValid());

        Thread.dumpStack();
    }

    /**
     * Copies live account state into the shared-info file in two forms: first eight separate keys,
     * then one LoginInfo serialised to JSON under the login-info key. Last, it posts
     * PassportUserInfoChange on the default EventBus, after all the writes. Each value is queried
     * again from the passport module rather than read once.
     */
    public static void updateLocalUserInfo(boolean log) {
        printUserInfo();

        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportIsLogin, PassportSdk.isLoggedIn());
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportUserName, PassportUtils.getUserName());
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportUserId, PassportUtils.getUserId());
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportUserPhone, PassportUtils.getUserPhone());
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportUserIcon, PassportUtils.getUserIcon());
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportIsVip, PassportUtils.isVipValid());
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportDeadLine, PassportUtils.getVipDeadline());
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportAuthCookie, PassportUtils.getAuthcookie());

        loginInfo = new LoginInfo();
        loginInfo.isLogin = (PassportSdk.isLoggedIn()) ? 1 : 0;
        loginInfo.userName = PassportUtils.getUserName();
        loginInfo.userId = PassportUtils.getUserId();
        loginInfo.userPhone = PassportUtils.getUserPhone();
        loginInfo.userIcon = PassportUtils.getUserIcon();
        loginInfo.vipDeadLine = PassportUtils.getVipDeadline();
        loginInfo.authCookie = PassportUtils.getAuthcookie();
        // type is "1" only when the user is logged in and at least one of the five VIP flags
        // holds; a mainland-only VIP gets "1" here even though vipType below stays 0.
        if (PassportSdk.isLoggedIn()) {
                if (PassportUtils.isTaiwanVip() || PassportUtils.isMainlandVip() || PassportUtils.isBaiyinVip() || PassportUtils.isHuangjinVip() || PassportUtils.isBaijinVip())
                    loginInfo.type = "1";
                else
                    loginInfo.type = "0";
        } else
            loginInfo.type = "0";
        // The first matching flag wins, checked in this order: Taiwan 6, Baiyin 3, Huangjin 1,
        // Baijin 4, otherwise 0; a user flagged both Taiwan and Huangjin gets 6.
        if (PassportUtils.isTaiwanVip()) {
            loginInfo.vipType = 6;
        } else if (PassportUtils.isBaiyinVip()) {
            loginInfo.vipType = 3;
        } else if (PassportUtils.isHuangjinVip()) {
            loginInfo.vipType = 1;
        } else if (PassportUtils.isBaijinVip()) {
            loginInfo.vipType = 4;
        } else {
            loginInfo.vipType = 0;
        }
        // Suspension is checked before expiry and validity, so a user who is suspended now and
        // also expired gets "0"; if no flag holds, status is the empty string.
        if (PassportUtils.isVipSuspendedNow())
            loginInfo.status = "0";
        else if (PassportUtils.isVipSuspendedForever())
            loginInfo.status = "2";
        else if (PassportUtils.isVipExpired())
            loginInfo.status = "3";
        else if (PassportUtils.isVipValid())
            loginInfo.status = "1";
        else
            loginInfo.status = "";
        // Each call in this class passes false, so this is 0 unless an outside caller passes true.
        loginInfo.isFromOnLogin3D = (log) ? 1 : 0;
        String infoStr = JsonUtils.toJson(loginInfo);
        Logger.verbose(TAG, "updateLocalUserInfo");
        // A null JSON result skips only this write; the separate keys above and the event below
        // still go through.
        if (infoStr != null) {
            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportLoginInfo, infoStr);
        }

        EventBus.getDefault().post(new PassportUserInfoChange());
    }

    /**
     * Event posted on the default EventBus at the end of each updateLocalUserInfo; its text is
     * fixed and carries no account data.
     */
    public static class PassportUserInfoChange {
        public String info = "user info changed.";
    }

    /**
     * This getter and those below read the shared-info copy last written by updateLocalUserInfo or
     * storeFingerPrint, not the live passport module, so they lag until the next refresh.
     */
    public static boolean isLogin() {
        return ProcessService.getInstance().getSharedInfoAsBool(appContext, InfoFileName, InfoKeyPassportIsLogin);
    }

    public static String getUserName() {
        return ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeyPassportUserName);
    }

    public static String getUserId() {
        return ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeyPassportUserId);
    }

    public static String getUserPhone() {
        return ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeyPassportUserPhone);
    }

    public static String getUserIcon() {
        return ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeyPassportUserIcon);
    }

    public static boolean isVip() {
        return ProcessService.getInstance().getSharedInfoAsBool(appContext, InfoFileName, InfoKeyPassportIsVip);
    }

    public static String getDeadLine() {
        return ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeyPassportDeadLine);
    }

    public static String getAuthCookie() {
        return ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeyPassportAuthCookie);
    }

    public static String getLoginInfo() {
        return ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeyPassportLoginInfo);
    }

    public static String getFingerPrint() {
        return ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeyPassportFingerPrint);
    }

    /**
     * Returns the in-process snapshot, not the shared-info copy; it is null if updateLocalUserInfo
     * has not run in this process.
     */
    public static LoginInfo getLoginInformation() {
        return loginInfo;
    }


    /**
     * Snapshot serialised by updateLocalUserInfo; the int flags isLogin and isFromOnLogin3D use 1
     * for true and 0 for false.
     */
    public static class LoginInfo{
        public String type;//0未订阅   1已订阅
        public int isLogin;
        public String userName;
        public String userId;
        public String userPhone;
        public String userIcon;
        public String vipDeadLine;
        public String authCookie;
        public int isFromOnLogin3D;
        public int vipType;//0：非VIP
        public String status;//‘0’：已暂停/‘1’：正常使用中/‘2’：已注销/‘3’：已到期
    }


    /**
     * Opens the phone account screen only when PassportUtils reports no live login; when the user
     * is already logged in it does nothing.
     */
    public static void toLogin(Context context) {
        if (!PassportUtils.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(context, PhoneAccountActivity.class);
            intent.putExtra("actionid", 1);
            intent.putExtra("loginType", -1);
            intent.putExtra("toastLoginFailed", false);
            context.startActivity(intent);
        }
    }

    /**
     * Same as above but started for a result; when the user is already logged in no activity
     * starts, so the caller gets no result for requestCode.
     */
    public static void toLogin(Activity context, int requestCode) {
        if (!PassportUtils.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(context, PhoneAccountActivity.class);
            intent.putExtra("actionid", 1);
            intent.putExtra("loginType", -1);
            intent.putExtra("toastLoginFailed", false);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Uses the same screen with actionid 15 and, unlike toLogin, makes no login check.
     */
    public static void toModifyPassword(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneAccountActivity.class);
        intent.putExtra("actionid", 15);
        intent.putExtra("loginType", -1);
        intent.putExtra("toastLoginFailed", false);
        context.startActivity(intent);
    }

    /**
     * Only asks the SDK to refresh VIP data; it does not rewrite the shared-info copy, so the
     * getters here keep their old values until updateLocalUserInfo runs.
     */
    public static void updateUserInfoAfterPay() {
        ApiRequests.refreshVipInfo();
    }

    private static void initHttpLib(Context context) {
        // The cache directory comes from Context.getDir in private mode, which creates it inside
        // the app's data if it is missing.
        HttpManager.ApiConfig config = new HttpManager.ApiConfig()
                .setCacheDir(context.getDir("qiyi_http_cache", Context.MODE_PRIVATE));
        HttpManager.getInstance().init(context, config);
    }

    protected static void initImageLoader(Context context) {
        ImageLoaderConfig configuration = new ImageLoaderConfig.ConfigBuilder(context)
                .build();
        ImageLoaders.initialize(configuration);
    }

    /**
     * Installs a lazy initializer whose realInit runs the client passport setup with the given
     * context, then submits a named background task that calls initLazily(false); the initializer
     * is set first so it is in place before that task can run.
     */
    private static void initPassportInternal(final Context context) {

        LazyInitHolder.initializer = new LazyInitializer() {
            @Override
            public void realInit() {
                QiyiVRClient.initPassport(context);
            }
        };

        ThreadUtils.submit(new Runnable() {
            @Override
            public void run() {
                PassportLazyInit.initLazily(false);
            }
        }, "initPassport");

    }

    /**
     * Each non-null listener goes to the ProcessService getter that takes a listener: one for the
     * login-info key written by updateLocalUserInfo, one for the 3D-finished key written by
     * notifyOnLogin3DFinished. The method is synchronized on the class, so it never interleaves
     * with the other register method.
     */
    public synchronized static void registerLoginInfoObserver(OnValueChangeListener loginOb, OnValueChangeListener on3DFinished) {
        Logger.verbose("PassportManager", "registerLoginInfoObserver");
        if (loginOb != null)
            ProcessService.getInstance().getSharedInfoAsInt(appContext, InfoFileName, InfoKeyPassportLoginInfo, loginOb);
        if (on3DFinished != null)
            ProcessService.getInstance().getSharedInfoAsInt(appContext, InfoFileName, InfoKeyPassportOnLogin3DFinished, on3DFinished);
    }

    /**
     * The login listener goes with the string getter for the action-login key written by
     * notifyLogin, and the logout listener with the int getter for the action-logout key written
     * by notifyLogout.
     */
    public synchronized static void registerLoginActionObserver(OnValueChangeListener loginOb, OnValueChangeListener logoutOb) {
        Logger.verbose("PassportManager", "registerLoginActionObserver");
        if (loginOb != null)
            ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeyPassportActionLogin, loginOb);
        if (logoutOb != null)
            ProcessService.getInstance().getSharedInfoAsInt(appContext, InfoFileName, InfoKeyPassportActionLogout, logoutOb);
    }

    public static void notifyLogin(String info) {
        Logger.verbose("PassportManager", "notifyLogin : " + info);
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportActionLogin, info);
    }

    public static void notifyLogout() {
        Logger.verbose("PassportManager", "notifyLogout");
        // Writes 0 on every call, so the stored value is the same each time.
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportActionLogout, 0);
    }

    /**
     * Stores the given int under the 3D-finished key that registerLoginInfoObserver watches.
     */
    public static void notifyOnLogin3DFinished(int info) {
        Logger.verbose("PassportManager", "notifyOnLogin3DFinished");
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeyPassportOnLogin3DFinished, info);
    }
}
