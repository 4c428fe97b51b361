/*
 * Handles the result of a WeChat login authorization. handleLoginResp turns the SDK error code
 * into a toast and, on anything but success, sends the user back to the account screens. On
 * success the base class starts a token request, and the callback held here handles each outcome.
 * Every outcome first dismisses the loading bar shown by onStart. It then ends the login with a
 * success broadcast, opens a phone-account or lite-account page, or shows a dialog. The shared
 * LoginManager step decides between the lite pages and the path that broadcasts WX_LOGIN_END.
 */
package com.velreren.video.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager.LoginStep;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.register.RegisterLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;

public class ThirdpartyLoginActivity extends WxEntryBaseActivity {

	@Override
    protected void handleLoginResp(int errCode) {
        // Each non-success branch calls toAccountActivity, which finishes the activity. finish()
        // does not stop this method, so the toast below is still shown for every code.
        int message;
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                message = StringRes.psdk_auth_ok;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = StringRes.psdk_auth_canc;
                toAccountActivity();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                message = StringRes.psdk_auth_err;
                toAccountActivity();
                break;
            // Error code -6 gets its own message resource, separate from the generic default.
            case -6:
                message = StringRes.psdk_auth_package_sign_err;
                toAccountActivity();
                break;
            default:
                message = StringRes.psdk_auth_exc;
                toAccountActivity();
                break;
        }

        // Runs for every branch of the switch, including ERR_OK, whose only visible effect here is
        // this toast.
        PassportSdk.getAccountStore().toast(this, message);
    }

    @Override
    protected ThirdPartyCallback getThirdpartyLoginCallback() {
        return mThirdpartyLoginCallback;
    }

    /**
     * This single instance is what getThirdpartyLoginCallback returns. The base class calls its
     * onStart and passes it to requestAuthToken, so the same object sees the whole request.
     */
    private ThirdPartyCallback mThirdpartyLoginCallback = new ThirdPartyCallback() {

        @Override
        public void onStart() {
            showLoginLoadingBar(getString(StringRes.psdk_loading_wait));
        }

        @Override
        public void onSyncSuccess() {
            dismissLoadingBar();
            // A login step with code 1 sends the login pingback; any other step, or no step at
            // all, sends the plain act pingback.
            LoginStep loginStep = LoginManager.getInstance().getStep();
            if (loginStep != null && loginStep.code == 1) {
                Pingback.sendActLogin("");
            }
            else {
                Pingback.sendAct("");
            }

            // Saves the same account type value both in the passport user data and as the last
            // login way, as a string ("29").
            PassportUserUtils.setAccountType(29);
            LoginPreferences.setLastLoginWay(String.valueOf(29));
            Pingback.sendAct("other_login");
            PassportSdk.getAccountStore().toast(ThirdpartyLoginActivity.this, StringRes.psdk_login_success);
            // The phone-account page opens only when the login action is not 1 and the phone is
            // bound. endLogin runs in every case afterwards.
            if (PassportUserUtils.getLoginAction() != 1) {
                if (AccountHelper.isPhoneBound()) {
                    AccountHelper.startPhoneAccount(ThirdpartyLoginActivity.this, 3, false, -1);
                }
            }
            endLogin();
        }

        @Override
        public void onFailure() {
            dismissLoadingBar();
            PassportSdk.getAccountStore().toast(ThirdpartyLoginActivity.this, StringRes.psdk_login_failure);
            // On failure the user goes back to the account UI, which finishes this activity.
            toAccountActivity();
        }

        @Override
        public void onAccountLocked() {
            // Broadcasts WX_LOGIN_END before opening the phone-account page with value 9. The
            // activity then finishes, so no success broadcast is sent.
            LocalBroadcastManager.getInstance(PassportSdk.getContext()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
            dismissLoadingBar();
            AccountHelper.startPhoneAccount(ThirdpartyLoginActivity.this, 9, false, -1);
            finish();
        }

        @Override
        public void onTokenExpired() {
            // Same sequence as onAccountLocked, but opens the phone-account page with value 29.
            LocalBroadcastManager.getInstance(PassportSdk.getContext()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
            dismissLoadingBar();
            AccountHelper.startPhoneAccount(ThirdpartyLoginActivity.this, 29, false, -1);
            finish();
        }

        @Override
        public void onRedirect(String clientInfoStr) {
            dismissLoadingBar();
            // Does not finish; the activity stays behind the unprotected-device dialog.
            AccountDialogs.showUnproDeviceLoginDialog(ThirdpartyLoginActivity.this, clientInfoStr, "accguard_unprodevlogin");
        }

        @Override
        public void onPasswordRequired() {
            dismissLoadingBar();
            LoginStep loginStep = LoginManager.getInstance().getStep();
            // Step code 1 opens the lite page 16 without a broadcast. Otherwise WX_LOGIN_END is
            // broadcast first and the phone-account page 16 opens. Both paths finish.
            if (loginStep != null && loginStep.code == 1) {
                LiteAccountActivity.launch(ThirdpartyLoginActivity.this, 16);
            }
            else {
                LocalBroadcastManager.getInstance(PassportSdk.getContext()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
                AccountHelper.startPhoneAccount(ThirdpartyLoginActivity.this, 16, false, -1);
            }
            finish();
        }

        @Override
        public void onVerifyRequired(String token, String securityInfo) {
            dismissLoadingBar();
            // The activity finishes only when the dialog is dismissed, not when it is shown.
            AccountDialogs.showSilentOkDialog(ThirdpartyLoginActivity.this, securityInfo, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }

        @Override
        public void onWarning(String code, String msg) {
            dismissLoadingBar();
            // The first listener just finishes. The second confirms registration and broadcasts
            // WX_LOGIN_END, but does not finish the activity itself.
            AccountDialogs.showRegisterProtocolAndPrivacyDialog(ThirdpartyLoginActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegisterLoginHelper.getInstance().confirmRegister(ThirdpartyLoginActivity.this);
                    LocalBroadcastManager.getInstance(PassportSdk.getContext()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
                }
            });
        }

    };

    /**
     * Opens the lite account page 1 only when the current login step has code 1. The activity
     * finishes in every case, including when there is no step.
     */
    private void toAccountActivity() {
        LoginStep step = LoginManager.getInstance().getStep();
        if (step != null && step.code == 1) {
            LiteAccountActivity.launch(this, 1);
        }

        finish();
    }

    /**
     * Broadcasts WX_LOGIN_SUCCESS through the local broadcast manager of the passport context, so
     * only receivers in this process see it, and then closes the activity.
     */
    private void endLogin() {
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_SUCCESS"));
        finish();
    }
    
}
