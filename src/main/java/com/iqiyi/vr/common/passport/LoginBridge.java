/*
 * Lazily created singleton whose constructor registers four PassportManager listeners: a
 * login-action listener that logs in through onLoginIn3D and reports a result code, a
 * logout-action listener that calls PassportManager.logout, and two info listeners that forward
 * login changes and 3D-login results to the callback. The two action listeners do nothing once
 * setCallback has run. A login-info change also sets the transfer flag and, in the main package
 * process, syncs play records. checkTransferFromOldVersion waits until both public init flags are
 * true, then reads the old auth cookie and user info from VrApiClient and logs in with them once.
 */
package com.iqiyi.vr.common.passport;

import android.text.TextUtils;

import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.vr.app.VRApplication;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.playrecord.PlayRecordBridge;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.processservice.OnValueChangeListener;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.utils.AppConstants;
import com.iqiyi.vr.utils.AppUtils;
import com.velreren.vr.app.VRApplication;

/**
 * Bridges login/logout actions and login info changes from PassportManager to a LoginBridgeCallback,
 * and transfers a login from the old version once both the VR API and the QY SDK are initialized.
 */

public class LoginBridge {

    private static String TAG = LoginBridge.class.getSimpleName();

    /**
     * Shared-preferences key for a one-shot flag: it is read with default false and only ever
     * written as true.
     */
    private static String PREFKEY_TRANSFER_FROM_OLD_VERSION = "PREFKEY_TRANSFER_FROM_OLD_VERSION";

    private static LoginBridge instance = null;

    private LoginBridgeCallback callback = null;

    private boolean isLoginActionObserverEnabled = true;

    /**
     * Set by outside code; checkTransferFromOldVersion returns early until both are true, so
     * calling it after each init lets whichever finishes last run the transfer.
     */
    public boolean isVRApiInitSucceed = false;
    public boolean isQYSDKInitSucceed = false;

    /**
     * Synchronized so concurrent first calls build one instance; every construction registers
     * another set of observers.
     */
    public static synchronized LoginBridge getInstance() {
        if (instance == null) {
            instance = new LoginBridge();
        }
        return instance;
    }

    protected LoginBridge() {

        PassportManager.registerLoginActionObserver(new OnValueChangeListener() {
            @Override
            public void onChange(boolean selfChange, Object value) {
                Logger.verbose(TAG, "loginActionObserver : " + isLoginActionObserverEnabled + ", " + value);
                if (isLoginActionObserverEnabled) {
                    // The value is cast to String, so a non-String value throws
                    // ClassCastException. The callback reports 0 for success, 1 for a server
                    // failure and 2 for a network error.
                    PassportManager.onLoginIn3D((String)value, new NetworkCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.verbose(TAG, "loginActionObserver : onLoginIn3D succeed");
                            // Runs before the finish notification with the flag true; the
                            // PassportCallbackImpl listeners pass false.
                            PassportManager.updateLocalUserInfo(true); //onLoginIn3D接口成功后更新控制存取的数据
                            PassportManager.notifyOnLogin3DFinished(0);
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            Logger.verbose(TAG, "loginActionObserver : onLoginIn3D failed");
                            PassportManager.notifyOnLogin3DFinished(1);
                        }

                        @Override
                        public void onNetworkError() {
                            Logger.verbose(TAG, "loginActionObserver : onLoginIn3D network error");
                            PassportManager.notifyOnLogin3DFinished(2);
                        }
                    });
                }
            }
        }, new OnValueChangeListener() {
            @Override
            public void onChange(boolean selfChange, Object value) {
                Logger.verbose(TAG, "logoutActionObserver : " + isLoginActionObserverEnabled + ", " + value);
                if (isLoginActionObserverEnabled) {
                    PassportManager.logout();
                }
            }
        });

        PassportManager.registerLoginInfoObserver(new OnValueChangeListener() {
            @Override
            public synchronized void onChange(boolean selfChange, Object value) {
                Logger.verbose(TAG, "loginInfoChangedObserver");
                if (callback != null) {
                    callback.onLoginInfoChanged();
                }
                // Any login change marks the transfer done, so a later check cannot replace a
                // newer login with the old version's cookie.
                disableTransferFromOldVersion();
                // Play records sync only when the current process name equals the app package
                // name, using the current auth cookie and the time in milliseconds.
                if (TextUtils.equals(AppUtils.getCurrentProcessName(VRApplication.getInstance()),
                        AppConstants.packageName)) {
                    PlayRecordBridge.getInstance().syncPlayRecord(
                            PassportManager.getAuthCookie(),
                            System.currentTimeMillis());
                }
            }
        }, new OnValueChangeListener() {
            @Override
            public void onChange(boolean selfChange, Object value) {
                Logger.verbose(TAG, "onLogin3DFinishedEvent");
                if (callback != null) {
                    // The cast and unboxing throw ClassCastException or NullPointerException if
                    // the value is not a non-null Integer.
                    callback.onLogin3DFinished((Integer)value);
                }
            }
        });
    }

    /**
     * Passing null still turns the action observers off for good, because nothing sets the flag
     * back to true.
     */
    public void setCallback(LoginBridgeCallback callback) {
        this.callback = callback;

        // once a callback is set, the login/logout action observers no longer act
        isLoginActionObserverEnabled = false;
    }

    public String getLoginInfo() {
        return PassportManager.getLoginInfo();
    }

    /**
     * The notified action is handled by the action observers only while no callback has been set.
     */
    public void login(String loginType) {
        PassportManager.notifyLogin(loginType);
    }

    public void logout() {
        PassportManager.notifyLogout();
    }

    public void checkTransferFromOldVersion() {
        Logger.verbose(TAG, "checkTransferFromOldVersion : " + isVRApiInitSucceed + ", " + isQYSDKInitSucceed);
        if (!isVRApiInitSucceed || !isQYSDKInitSucceed) {
            return;
        }
        // With false as the default, the transfer runs on first use unless a login change or an
        // earlier check has already set the flag.
        boolean hasTransfered = SharedPrefsHelper.getBoolean(VRApplication.getInstance(), PREFKEY_TRANSFER_FROM_OLD_VERSION, Boolean.valueOf(false));
        Logger.verbose(TAG, "checkTransferFromOldVersion : hasTransfered = " + hasTransfered);
        if (hasTransfered) {
            return;
        }
        // The flag is set before any lookup, so the transfer is tried at most once, even when no
        // cookie exists or the login fails.
        disableTransferFromOldVersion();

        QiyiVideo.qv_authcookie authCookie = new QiyiVideo.qv_authcookie();
        int ret = VrApiClient.getInstance().getAuthCookie(authCookie);
        Logger.verbose(TAG, "checkTransferFromOldVersion : status = " + ret + ", hasAuthCookie = "
                + (authCookie.authcookie != null && !authCookie.authcookie.isEmpty()));
        // A non-zero status or a null or empty cookie means there is no old login, and the method
        // stops.
        if (ret != 0 || authCookie.authcookie == null || authCookie.authcookie.isEmpty()) {
            return;
        }

        Logger.verbose(TAG, "checkTransferFromOldVersion : login");
        QiyiVideo.qv_user_info userInfo = new QiyiVideo.qv_user_info();
        QiyiVideo.qv_status_description statusDescription = new QiyiVideo.qv_status_description();
        ret = VrApiClient.getInstance().getUserInfo(null, userInfo, statusDescription);
        Logger.verbose(TAG, "checkTransferFromOldVersion : login : " + ret + ", " + userInfo.uid);
        if (ret != 0) {
            return;
        }
        String username = userInfo.name;
        // The name falls back to user_name when it is empty; for example, name "" and user_name
        // "abc" gives "abc".
        if (username == null || username.isEmpty()) {
            username = userInfo.user_name;
        }
        UserInfo.LoginResponse info = new UserInfo.LoginResponse();
        info.code = "A00000";
        info.setUserId(userInfo.uid);
        info.uname = username;
        info.cookie_qencry = authCookie.authcookie;
        info.phone = userInfo.phone;
        info.icon = userInfo.icon;
        info.self_intro = userInfo.self_intro;
        // info is freshly built, so vip is created here when missing, before its fields are
        // filled.
        if (info.vip == null) {
            info.vip = new UserInfo.Vip();
        }
        info.vip.code = "A00000";
        // level and surplus are ints turned into decimal strings; for example, 3 becomes "3".
        info.vip.level = new Integer(userInfo.level).toString();
        info.vip.status = userInfo.status;
        info.vip.deadline = userInfo.deadline_date;
        info.vip.surplus = new Integer(userInfo.surplus).toString();
        // The outcome is only logged, and because the flag is already set, a failed transfer is
        // not retried.
        PassportManager.onLoginIn3D(info, null, username, false, new NetworkCallback() {
            @Override
            public void onSuccess() {
                Logger.verbose(TAG, "checkTransferFromOldVersion : onLoginIn3D succeed");
            }

            @Override
            public void onFailed(String code, String msg) {
                Logger.verbose(TAG, "checkTransferFromOldVersion : onLoginIn3D failed");
            }

            @Override
            public void onNetworkError() {
                Logger.verbose(TAG, "checkTransferFromOldVersion : onLoginIn3D network error");
            }
        });
    }

    /**
     * Writes the same key that checkTransferFromOldVersion reads, so every later check returns
     * early.
     */
    public void disableTransferFromOldVersion() {
        SharedPrefsHelper.setBoolean(VRApplication.getInstance(), PREFKEY_TRANSFER_FROM_OLD_VERSION, true);
    }
}
