/*
 * Drives fingerprint login and fingerprint registration through the passport SDK's finger helper
 * and the FIDO plugin. Login checks canUseFingerLogin, binds the stored uid in loginWithFinger,
 * then runs the plugin in verifyFingerAuth and submits its response either directly or after an
 * SMS code for action 33. Registration logs in by uid, runs the plugin and submits in
 * submitFingerRegister, taking an SMS detour for action 32 when the SDK answers P01100. The static
 * sFidoResponse carries the plugin result across the SMS page. SmsCodeCallback turns each SMS
 * request outcome into the verify page, a dialog, a toast or a captcha.
 */
package org.velreren.android.video.ui.account.login.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.common.LoginView;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.finger.FidoPluginHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.VcodeDialogFragment;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteReSmsLoginFragment;
import org.velreren.video.module.icommunication.CommunicationCallback;

public class FingerLoginHelper {
    private static final String TAG = "FingerLoginHelper ";
    /**
     * Holds the last plugin result that was neither empty nor "cancel", set only in
     * verifyFingerAuth. It is null until then and is never cleared here, so a later submit reuses
     * the latest value.
     */
    private static String sFidoResponse;

    /**
     * Does nothing when canUseFingerLogin is false. Otherwise it binds with the stored finger uid
     * and phone and shows no error dialog.
     */
    public static void launchFingerLogin(AccountBaseActivity activity, boolean verifyByPhone) {
        if (canUseFingerLogin()) {
            loginWithFinger(activity, verifyByPhone, PassportUserUtils.getFingerUserId(), PassportUserUtils.getFingerPhoneNum());
        }
    }

    /**
     * Checks run in a fixed order, and the first one to fail is logged: dialog already auto-shown,
     * finger login unavailable, empty stored uid, empty stored phone, finger not registered. Only
     * when all pass is true returned. Once verifyFingerAuth has set auto-show, this stays false
     * until that flag is cleared.
     */
    public static boolean canUseFingerLogin() {
        boolean canFingerLogin = false;
        if (com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isAutoShowDialog()) {
            LogBuffer.log(FingerLoginHelper.TAG, "finger login dialog has show already ");
        } else if (!com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isFingerLoginAvailable()) {
            LogBuffer.log(FingerLoginHelper.TAG, "requestFingerLogin not enable ");
        } else if (TextUtils.isEmpty(PassportUserUtils.getFingerUserId())) {
            LogBuffer.log(FingerLoginHelper.TAG, "uid is null , so return");
        } else if (TextUtils.isEmpty(PassportUserUtils.getFingerPhoneNum())) {
            LogBuffer.log(FingerLoginHelper.TAG, "lastUserPhoneNum is null , so return");
        } else if (!com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isFingerRegistered()) {
            LogBuffer.log(FingerLoginHelper.TAG, "current finger is not useful");
        } else {
            canFingerLogin = true;
        }
        return canFingerLogin;
    }

    /**
     * Runs on the account store's async queue and re-checks status only while finger login is
     * unavailable, so an available state is never re-queried.
     */
    public static void resetFingerStatus() {
        PassportSdk.getAccountStore().asyncPost(new Runnable() {
            @Override
            public void run() {
                if (!com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isFingerLoginAvailable()) {
                    com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.checkFingerLoginStatus();
                }
            }
        });
    }

    public static void launchFingerLoginDefault(AccountBaseActivity activity) {
        launchFingerLogin(activity, false);
    }

    /**
     * Every callback first dismisses the loading bar shown here. After a successful bind,
     * verifyByPhone true goes on to the fingerprint check and false opens the SMS re-login page. A
     * failure shows the server message only when showErrorDialog is set.
     */
    public static void loginWithFinger(final AccountBaseActivity activity, final boolean verifyByPhone, final String uid, final String phoneNumber, final boolean showErrorDialog) {
        activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_wait));
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.bindFingerLogin(uid, "", new NetworkCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                if (verifyByPhone) {
                    verifyFingerAuth(activity, phoneNumber);
                } else {
                    switchToSmsLogin(activity);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                if (showErrorDialog) {
                    AccountDialogs.showOkDialog(activity, msg, null);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
            }
        });
    }

    /**
     * This four-argument form always suppresses the failure dialog.
     */
    public static void loginWithFinger(AccountBaseActivity activity, boolean verifyByPhone, String uid, String phoneNumber) {
        loginWithFinger(activity, verifyByPhone, uid, phoneNumber, false);
    }

    /**
     * 调用指纹认证
     */
    public static void verifyFingerAuth(final AccountBaseActivity activity, final String phoneNumber) {
        // Setting auto-show before the plugin opens makes canUseFingerLogin refuse a second
        // automatic prompt.
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setAutoShowDialog(true);
        final PassportAccountManager manager = PassportAccountManager.getInstance();
        // Three outcomes. An empty result toasts auth failed, and "cancel" sends two pingbacks;
        // both dismiss the bar. Any other string is kept in the account manager and in
        // sFidoResponse, and the bar stays up for submitFingerLogin's callbacks to dismiss.
        FidoPluginHelper.startPluginActivityWithCode(
                PassportAccountManager.getInstance().getFidoRequest(),
                PassportAccountManager.getInstance().isFingerLogin(),
                new CommunicationCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        if (TextUtils.isEmpty(result)) {
                            activity.dismissLoadingBar();
                            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_finger_auth_failed);
                            Pingback.sendActFrom("psprt_cncl", "finger_login");
                        } else if ("cancel".equals(result)) {
                            activity.dismissLoadingBar();
                            Pingback.sendActFrom("psprt_cncl", "check_finger");
                            Pingback.sendActFrom("psprt_cncl", "finger_login");
                        } else {
                            PassportAccountManager.getInstance().setFidoResponse(result);
                            sFidoResponse = result;
                            // With SMS needed, the response waits in sFidoResponse for the verify
                            // page. Otherwise it is submitted now with an empty area code.
                            if (manager.needSmsVerify()) {
                                Pingback.sendActFrom("get_sms", "sms_fingerchack");
                                sendSmsCode(activity, phoneNumber, 33, "");
                            } else {
                                submitFingerLogin(activity, result, "");
                            }
                        }
                    }
                });
    }

    /**
     * Acts only when a finger phone number is stored and the host is a PhoneAccountActivity or a
     * LiteAccountActivity; any other case leaves the screen unchanged. The bundle carries 30002
     * under KEY_FINGER_FROM to the re-SMS page.
     */
    private static void switchToSmsLogin(final AccountBaseActivity activity) {
        String phoneNum = PassportUserUtils.getFingerPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_FINGER_FROM", 30002);
            if (activity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) activity).replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_RESMS.ordinal(),
                        true, bundle);
            } else if (activity instanceof LiteAccountActivity) {
                LiteReSmsLoginFragment.showWithArgs(activity, bundle);
            }
        }
    }

    /**
     * Wraps the plugin response in a one-key JSON object {"uafResponse": response} and sends it
     * with areaCode. Success records the last login way, marks the finger registered and finishes
     * the activity. A network error only toasts and keeps the activity open.
     */
    public static void submitFingerLogin(final AccountBaseActivity activity, String uafResponse, final String areaCode) {
        Map<String, String> map = new HashMap<>();
        map.put("uafResponse", uafResponse);
        JSONObject jsonObject = new JSONObject(map);
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.bindFingerLoginForUser(areaCode, jsonObject.toString(), new NetworkCallback() {
            @Override
            public void onSuccess() {
                Pingback.sendActFrom("", "finger_login0k");
                LoginPreferences.setLastLoginWay("PassportFingerLoginActivity: ");
                com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setFingerRegistered(true);
                activity.dismissLoadingBar();
                activity.finish();
                LogBuffer.log(FingerLoginHelper.TAG, "login by finger success");
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // Code P00908 gets showUnproDeviceLoginDialog. Every other code shows the server
                // message in an OK dialog.
                if ("P00908".equals(code)) {
                    AccountDialogs.showUnproDeviceLoginDialog(activity, msg, "accguard_unprodevlogin");
                } else {
                    AccountDialogs.showOkDialog(activity, msg, null);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * The SMS code of a fingerprint registration (verify page action 13) binds the finger login of
     * the stored phone; the fingerprint is then registered for the stored uid.
     */
    public static void onVerifyCodeEntered(final AccountBaseActivity activity, String verifyCode) {
        // Sends the stored finger phone and the entered code. On success it continues into
        // registerFingerprint with the stored uid and leaves the loading bar for that method's
        // callbacks.
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.bindFingerLoginForUser(PassportUserUtils.getFingerPhoneNum(), verifyCode, new NetworkCallback() {
            @Override
            public void onSuccess() {
                registerFingerprint(activity, PassportUserUtils.getFingerUserId());
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                AccountDialogs.showOkDialog(activity, msg, null);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Verify page action 14: the verify token is the one the account manager already holds.
     */
    public static void onVerifyCodeEnteredWithToken(AccountBaseActivity activity, String verifyToken, String verifyCode) {
        // Submits the cached sFidoResponse with an empty area code. The value is null if
        // verifyFingerAuth has not yet stored a result.
        submitFingerLogin(activity, sFidoResponse, "");
    }

    /**
     * Always finishes the calling activity, whichever branch finishFingerGuide takes.
     */
    public static void guideFingerRegister(Activity activity) {
        finishFingerGuide(activity, true);
    }

    /**
     * Has three outcomes. If the login carries a callback action, or the finger helper is not
     * ready, it only logs. Otherwise it starts FingerLoginActivity with action 1000 to enroll. In
     * every branch the caller finishes afterwards, when needToFinish is set and the activity is
     * non-null.
     */
    public static void finishFingerGuide(Activity activity, boolean needToFinish) {
        if (isFingerLoginCallback(activity)) {
            finishIfNeeded(activity, needToFinish);
            LogBuffer.log(FingerLoginHelper.TAG, "login has callback so not register finger");
        } else if (!com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isFingerLoginReady()) {
            finishIfNeeded(activity, needToFinish);
            LogBuffer.log(FingerLoginHelper.TAG, "login not macth finger, so not guide");
        } else {
            FingerLoginActivity.start(activity, 1000);
            finishIfNeeded(activity, needToFinish);
        }
    }

    private static void finishIfNeeded(Activity activity, boolean needToFinish) {
        if (needToFinish && activity != null) {
            activity.finish();
        }
    }

    /**
     * True when LoginManager's action id is 7, 17 or 30, or when a LiteAccountActivity was started
     * with "actionid" 17. A missing extra defaults to 1 and does not match.
     */
    private static boolean isFingerLoginCallback(Activity activity) {
        return LoginManager.getInstance().getActionId() == 7 ||
                LoginManager.getInstance().getActionId() == 17 ||
                LoginManager.getInstance().getActionId() == 30 ||
                (activity instanceof LiteAccountActivity &&
                        activity.getIntent() != null &&
                        StringUtils.getIntExtra(activity.getIntent(), "actionid", 1) == 17);
    }

    /**
     * The argument goes straight to loginWithUid. FingerLoginActivity passes null here, and
     * onVerifyCodeEntered passes the stored finger uid.
     */
    public static void registerFingerprint(final AccountBaseActivity activity, final String phoneNumber) {
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.loginWithUid(phoneNumber, new NetworkCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // An empty result toasts set failed and finishes, "cancel" sends a pingback and
                // finishes, and any other string is submitted as the registration response.
                FidoPluginHelper.startPluginActivityWithFlag(PassportAccountManager.getInstance().getFidoRequest(), PassportAccountManager.getInstance().isFingerLogin(), new CommunicationCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            if ("cancel".equals(result)) {
                                Pingback.sendActFrom("psprt_cncl", "check_finger");
                                activity.dismissLoadingBar();
                                activity.finish();
                            } else {
                                submitFingerRegister(activity, result);
                            }
                        } else {
                            activity.dismissLoadingBar();
                            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_finger_set_failed);
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onFailed(String code, String message) {
                // P01100 switches to SMS. The code goes to PassportUserUtils.getPhone(), not to
                // the parameter, for action 32, and the loading bar stays up until SmsCodeCallback
                // dismisses it.
                if ("P01100".equals(code)) {
                    //提交动态码注册
                    String phoneNumber = PassportUserUtils.getPhone();

                    Pingback.sendActFrom("get_sms", "sms_fingerchack");
                    sendSmsCode(activity, phoneNumber, 32, "");
                } else {
                    // The activity finishes only once the user dismisses the error dialog.
                    activity.dismissLoadingBar();
                    AccountDialogs.showOkDialog(activity, message, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            activity.finish();
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                activity.finish();
            }
        });

    }

    /**
     * Shows the loading bar again because the plugin step dismissed it, and builds the same
     * {"uafResponse": ...} body as submitFingerLogin. Every outcome finishes the activity: on
     * success right away, on failure after the dialog is dismissed, and on a network error after
     * the toast.
     */
    static private void submitFingerRegister(final AccountBaseActivity activity, final String uafResponse) {
        activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_wait));
        Map<String, String> map = new HashMap<>();
        map.put("uafResponse", uafResponse);
        JSONObject jsonObject = new JSONObject(map);
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.loginWithPhone(jsonObject.toString(), new NetworkCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                Pingback.sendActFrom("", "open_fingerok");
                // The success toast names the current user name, formatted into
                // psdk_set_finger_success.
                String phoneNumber = PassportUserUtils.getUserName();
                String message = activity.getString(AccountResources.StringRes.psdk_set_finger_success, phoneNumber);
                PassportSdk.getAccountStore().toast(activity, message);
                com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setFingerRegistered(true);

                FingerLoginHelper.sendFingerResultBroadcast(activity, "FINGER_SET_RESULT_SUCCESS");
                activity.finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                AccountDialogs.showOkDialog(activity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                activity.finish();
            }

        });
    }

    /**
     * Only receivers registered with LocalBroadcastManager get this. The result string travels
     * under KEY_FINGER_RESULT on the action IPassport.BroadCast.Finger.Register.
     */
    public static void sendFingerResultBroadcast(Context context, String result) {
        Intent fingerEnrollIntent = new Intent();
        fingerEnrollIntent.setAction("IPassport.BroadCast.Finger.Register");
        fingerEnrollIntent.putExtra("KEY_FINGER_RESULT", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(fingerEnrollIntent);
    }

    /**
     * Both overloads read the stored area code once and use it for the request and for the verify
     * page bundle. The second overload also forwards a captcha result.
     */
    public static void sendSmsCode(AccountBaseActivity activity, String phoneNumber, int action, String fromPage) {
        final String areaCode = PassportUserUtils.getAreaCode();
        PassportAccountManager.getInstance().requestSmsCode(action, phoneNumber, areaCode, new SmsCodeCallback(activity, phoneNumber, areaCode, action, fromPage));
    }

    public static void sendSmsCode(AccountBaseActivity activity, String phoneNumber, String captchaResult, int action, String fromPage) {
        final String areaCode = PassportUserUtils.getAreaCode();
        PassportAccountManager.getInstance().requestSmsCode(action, phoneNumber, areaCode, captchaResult, new SmsCodeCallback(activity, phoneNumber, areaCode, action, fromPage));
    }

    /**
     * Turns the SMS request outcome into UI. showLoading serves as the sent case and opens the
     * verify page. loadingDialog is created lazily, only by showError, and is dismissed by
     * showLoading, showMessage, hideLoading and showSuccess.
     */
    private static class SmsCodeCallback implements LoginView {
        AccountBaseActivity activity;
        String phoneNumber;
        String areaCode;
        int actionType;
        VcodeDialogFragment loadingDialog;
        String fromPage;

        public SmsCodeCallback(AccountBaseActivity activity, String phoneNumber, String areaCode, int actionType, String fromPage) {
            this.activity = activity;
            this.phoneNumber = phoneNumber;
            this.areaCode = areaCode;
            this.actionType = actionType;
            this.fromPage = fromPage;
        }

        @Override
        public void showLoading() {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            activity.dismissLoadingBar();
            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_phone_email_register_vcodesuccess);
            AccountHelper.hideSoftInput(activity);
            // Example: a register request (32) opens the verify page with page_action_vcode 13,
            // the case onVerifyCodeEntered handles. A login request (33) gives 14, which
            // onVerifyCodeEnteredWithToken handles. Any other action adds no page action.
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            // 32: finger register, 33: finger login
            if (actionType == 32) {
                bundle.putInt("page_action_vcode", 13);
            } else if (actionType == 33) {
                bundle.putInt("page_action_vcode", 14);
            }
            // Resets LoginManager's cancelled flag before opening the verify page with code 36.
            LoginManager.getInstance().setCancelled(false);
            activity.jumpToSmsVerifyPage(activity, 36, true, bundle);
            // Only a FingerLoginActivity host is closed after the jump. Other account activities
            // stay open beneath the verify page.
            if (activity instanceof FingerLoginActivity) {
                activity.finish();
            }
        }

        @Override
        public void showMessage(String message, String code) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            activity.dismissLoadingBar();
            // The server code, message and fromPage go together into
            // AccountDialogs.showMessageDialog.
            AccountDialogs.showMessageDialog(activity, code, message, fromPage);
        }

        @Override
        public void hideLoading() {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            activity.dismissLoadingBar();
            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
        }

        /**
         * The first error creates the VcodeDialogFragment and shows it under the fromPage tag. The
         * message itself is passed only to a dialog that already exists.
         */
        @Override
        public void showError(String msg) {
            activity.dismissLoadingBar();
            if (null != loadingDialog) {
                loadingDialog.showError(msg);
            } else {
                loadingDialog = VcodeDialogFragment.newInstance(FingerLoginHelper.TAG, fromPage);
                loadingDialog.show(activity.getSupportFragmentManager(), fromPage);
            }
        }

        /**
         * Sends pingback psprt_P00174 with fromPage and shows the SMS over-limit tip.
         */
        @Override
        public void showSuccess() {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            activity.dismissLoadingBar();
            Pingback.sendActFrom("psprt_P00174", fromPage);
            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_sms_over_limit_tips);
        }

        /**
         * Maps the action to a captcha source for startCaptchaVerify: 33 becomes 30001, 32 becomes
         * 30000, and anything else 0. The loading dialog is not dismissed on this path.
         */
        @Override
        public void showNetworkError() {
            activity.dismissLoadingBar();
            Pingback.sendActFrom("psprt_P00107", fromPage);
            int sourceAction = 0;
            if (actionType == 33) {
                sourceAction = 30001;
            } else if (actionType == 32) {
                sourceAction = 30000;
            }
            AccountHelper.startCaptchaVerify(activity, null, sourceAction);
        }
    }
}
