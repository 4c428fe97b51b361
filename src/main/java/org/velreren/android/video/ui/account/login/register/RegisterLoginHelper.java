/*
 * Runs the confirm-register step of account registration and the login that follows it.
 * confirmRegister submits the current session id and verify token; on success it logs in with the
 * stored auth token and then offers fingerprint login. On failure the error code picks a route: a
 * password-level check that may log in, start slide verification or show a tip, a page jump, or a
 * dialog. Each route shows a loading bar, dismisses it in every callback, and closes a
 * ThirdpartyLoginActivity once the outcome is final.
 */
package org.velreren.android.video.ui.account.login.register;

import android.app.Activity;
import android.content.DialogInterface;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.velreren.video.wxapi.ThirdpartyLoginActivity;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;

public class RegisterLoginHelper {
    /**
     * Created eagerly and holds no fields, so the shared instance carries no state between flows;
     * the activity is passed into every call.
     */
    private static final RegisterLoginHelper instance = new RegisterLoginHelper();

    public static RegisterLoginHelper getInstance(){
        return instance;
    }

    private RegisterLoginHelper(){}

    /**
     * Session id and verify token are read when this is called, so both must be stored before it
     * runs. Every callback dismisses the loading bar before branching.
     */
    public void confirmRegister(final AccountBaseActivity activity){
        LogBuffer.log("RegisterLoginHelper--->", "confirm register");
        activity.showLoginLoadingBar(null);
        String sessionId = LoginManager.getInstance().getSessionId();
        String verifyToken = PassportAccountManager.getInstance().getVerifyToken();
        PassportAccountManager.getInstance().submitRegister(sessionId, verifyToken, new NetworkCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                String token = LoginManager.getInstance().getAuthToken();
                loginWithToken(activity, token);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // This code leads to the password-level check in checkPwdLevel; the arguments
                // passed here do not affect it.
                if ("P00223".equals(code)) {
                    handleSecurityCheck(activity, "", "", true);
                } else if ("P00807".equals(code)) {
                    // Login is marked cancelled and not finished before the jump to page 6000.
                    LoginManager.getInstance().setCancelled(true);
                    LoginManager.getInstance().setFinished(false);
                    activity.jumpToPageId(6000);
                    // Only a ThirdpartyLoginActivity is closed after a final outcome; any other
                    // activity stays open on the page it reached.
                    if(activity instanceof ThirdpartyLoginActivity){
                        activity.finish();
                    }
                } else if ("P00908".equals(code)) {
                    //设备拦截
                    AccountDialogs.showUnproDeviceLoginDialog(activity, msg, activity.getRpage());
                } else if ("P00801".equals(code)) {
                    //手机号已存在
                    activity.jumpToPageId(6001);
                    if(activity instanceof ThirdpartyLoginActivity){
                        activity.finish();
                    }
                } else {
                    // Unlisted codes show the message with its code, and closing is left to the
                    // dismiss listener so the dialog is seen before the activity goes.
                    AccountDialogs.showCodedMessageDialog(activity, msg, code, "", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(activity instanceof ThirdpartyLoginActivity){
                                activity.finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                if(activity instanceof ThirdpartyLoginActivity){
                    activity.finish();
                }
            }
        });
    }

    /**
     * Opens its own loading bar, because confirmRegister has already dismissed its bar before
     * calling this. On success it hands the activity, cast to Activity, to the fingerprint guide.
     */
    private void loginWithToken(final AccountBaseActivity activity, String authToken) {
        activity.showLoginLoadingBar(null);
        PassportSdk.loginByToken(true, "", "", authToken, new NetworkCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                FingerLoginHelper.guideFingerRegister((Activity) activity);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // Failed logins are reported with the error code before the dialog opens.
                Pingback.sendPsprt(activity.getRpage(), new String[]{code});
                AccountDialogs.showCodedMessageDialog(activity, msg, code, activity.getRpage(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(activity instanceof ThirdpartyLoginActivity){
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                // Network errors are reported as "psprt_timeout" under the current page.
                Pingback.sendPsprt("psprt_timeout", activity.getRpage());
                PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                if(activity instanceof ThirdpartyLoginActivity){
                    activity.finish();
                }
            }
        });
    }

    private void handleSecurityCheck(AccountBaseActivity activity, String sessionId, String verifyToken, boolean flag) {
        checkPwdLevel(activity);
    }

    /**
     * Reads the stored environment-check result and does nothing if it is null. Level 0 logs in
     * with the auth token and also starts verification. Levels 1 and 2 only verify, level 3 shows
     * the tip, and any other level does nothing.
     */
    private void checkPwdLevel(AccountBaseActivity activity) {
        CheckEnvResult result = LoginManager.getInstance().getLoginInfo();
        if (result != null) {
            switch (result.getLevel()) {
                case 0:
                    loginWithUserToken(activity);
                    verifyByLevel(activity, result.getAuthType());
                    break;
                case 1:
                case 2:
                    verifyByLevel(activity, result.getAuthType());
                    break;
                case 3:
                    showPwdLevel3Tip(activity);
                    break;
            }
        }
    }

    private void loginWithUserToken(AccountBaseActivity activity) {
        String authToken = LoginManager.getInstance().getAuthToken();
        loginWithToken(activity, authToken);
    }

    private void verifyByLevel(AccountBaseActivity activity, int authType) {
        startVerify(activity);
    }

    /**
     * The stored phone is read and then cleared, so it is handed to the slide inspection once and
     * later reads get null.
     */
    private void startVerify(AccountBaseActivity activity) {
        String phone = PassportAccountManager.getInstance().getPhone();
        PassportAccountManager.getInstance().setPhone(null);
        AccountHelper.startSlideInspect(activity, null, 30003, phone, 37);
    }

    /**
     * The dialog shows the level-3 text; a ThirdpartyLoginActivity is closed only when the dialog
     * is dismissed.
     */
    private void showPwdLevel3Tip(final AccountBaseActivity activity) {
        AccountDialogs.showOkDialog(activity,activity.getString(AccountResources.StringRes.psdk_inspect_pwd_level3), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(activity instanceof ThirdpartyLoginActivity){
                    activity.finish();
                }
            }
        });
    }
}
