/*
 * Runs a dialog, built by createBottomDialog, where the user types an SMS code sent to a phone
 * number, then passes that code to one of several passport flows chosen by the page action in the
 * arguments. onCreateDialog reads the arguments, builds the view holder and posts message 1 to the
 * SmsCodeHandler. onFinish, the listener method handed to the view holder, joins the typed blocks
 * into verifyCode, shows a loader and dispatches the code to a request. Most server callbacks
 * check isAdded before touching views, dismiss the loader through onFinish2 and then either finish
 * the host activity or reset the input. A new code is requested through resendVerifyCode with
 * results in smsCallback, and the captcha route returns a token for a retry. phoneNumber,
 * areaCode, verifyCode, pageAction and token are the state all these requests share.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.common.InputCallback;
import com.iqiyi.passportsdk.common.LoginView;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.LoadingProgressDialog;
import org.velreren.android.video.ui.account.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.verify.SmsCodeHandler;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

/**
 * Serves as the countdown callback for its own SmsCodeHandler and as the LiteActionListener given
 * to SmsCodeViewHolder, so timer ticks and code-entry events both land on this instance.
 */
public class VerifySmsFragment extends BaseLiteDialog implements SmsCodeHandler.CountdownCallback, LiteActionListener {
    private View rootView = null;
    /**
     * Holds the code blocks, line views, resend text and phone text; it is built in initViews, so
     * any method that touches it must run after onCreateDialog.
     */
    SmsCodeViewHolder viewHolder;
    /**
     * Starts empty until readArguments or restoreState sets it; it is passed together with
     * phoneNumber to every request.
     */
    private String areaCode = "";
    private String phoneNumber;
    /**
     * Rebuilt in onFinish from the input blocks and then read by each submit and bind call, so
     * those calls see the last completed entry.
     */
    private String verifyCode;
    /**
     * Read from the "page_action_vcode" argument and 0 when that key is absent; it picks the
     * submit path in onFinish, the rpage in getRpage and whether the over-limit dialog offers
     * switching.
     */
    private int pageAction;
    /**
     * Set only from the captcha page result and read only by the token variant of the SMS request.
     */
    private String token;
    /**
     * Created lazily by showLoading and reused afterwards; onFinish2 dismisses it.
     */
    private LoadingProgressDialog loadingDialog;

    @Override
    public void onCountdownTick(int remain) {
        // Formats the remaining count into the counter string, so 42 shows as that string with 42,
        // and keeps the view disabled so no second request can start during the countdown.
        viewHolder.resendText.setText(hostActivity.getString(R.string.psdk_bind_phone_number_remain_counter, Integer.valueOf(remain)));
        viewHolder.resendText.setEnabled(false);
    }

    @Override
    public void onCountdownFinished() {
        // Restores the resend label and makes it clickable again once the countdown ends.
        viewHolder.resendText.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.resendText.setEnabled(true);
    }

    /**
     * Created in a field initializer with this fragment as its callback, so it exists before
     * restoreState posts message 1.
     */
    private SmsCodeHandler handler = new SmsCodeHandler(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1505 is the request code of the security verification page, which returns a token
        if (requestCode == 1505 && resultCode == Activity.RESULT_OK) {
            String returnedToken;
            if (data != null) {
                returnedToken = data.getStringExtra("token");
            } else {
                returnedToken = null;
            }
            // The token is null when the result carries no intent, and it is still passed on to
            // the token request.
            this.token = returnedToken;
            // Retries the SMS request through the token path, using the token just stored.
            resendVerifyCode(true);
        }
    }

    /**
     * The bundle becomes the fragment arguments, which readArguments later reads for phoneNumber,
     * areaCode and page_action_vcode.
     */
    public static void show(FragmentManager manager, String tag, Bundle bundle) {
        VerifySmsFragment fragment = new VerifySmsFragment();
        fragment.setArguments(bundle);
        fragment.show(manager, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending message 1 once the views are torn down, since the handler's callbacks
        // write into view holder views.
        this.handler.removeMessages(1);
    }

    private void initViews() {
        // The view holder takes this fragment as its listener and needs rootView, so it is created
        // only after inflation.
        this.viewHolder = new SmsCodeViewHolder(this.rootView, this);
        this.rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After logging the back event, a logged-in user leaves the host activity, while
                // anyone else goes back to the SMS login screen.
                Pingback.sendActLoginFrom("psprt_back", VerifySmsFragment.this.getRpage());
                if (PassportSdk.isLoggedIn()) {
                    VerifySmsFragment.this.finishHostActivity();
                } else {
                    LiteSmsLoginUI.launch(VerifySmsFragment.this.hostActivity);
                }
            }
        });
        this.rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActLoginFrom("psprt_close", VerifySmsFragment.this.getRpage());
                // Hides the keyboard from the focused block before the host activity finishes.
                VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                VerifySmsFragment.this.hostActivity.finish();
            }
        });
    }

    public void showError(String errorMsg, String code) {
        // Resets the entry UI after a rejected or failed submit: every line view is enabled and
        // selected, the message is toasted, focus returns to the first block and all blocks are
        // emptied.
        this.viewHolder.pendingCode = null;
        for (View lineView : this.viewHolder.lineViews) {
            lineView.setEnabled(true);
            lineView.setSelected(true);
        }
        PassportSdk.getUiHelper().toast(this.hostActivity, errorMsg);
        this.viewHolder.currentIndex = 0;
        this.viewHolder.getCurrentBlock().requestFocus();
        for (EditText editText : this.viewHolder.codeBlocks) {
            editText.setText(null);
        }
        this.viewHolder.clearing = true;
        // Sets the clearing flag after the blocks are emptied and posts the holder's clearRunnable
        // to run 850 ms later on its clearHandler.
        this.viewHolder.clearHandler.postDelayed(this.viewHolder.clearRunnable, 850);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Arguments take priority: saved state is read only when readArguments left phoneNumber
        // empty, for example when the argument bundle was null.
        if (TextUtils.isEmpty(this.phoneNumber) && savedInstanceState != null) {
            this.phoneNumber = savedInstanceState.getString("phoneNumber");
            this.areaCode = savedInstanceState.getString("areaCode");
        }
        // Needs viewHolder, which is why restoreState runs after initViews in onCreateDialog.
        this.viewHolder.phoneText.setText(getFormattedPhone());
        // Posts message 1, the same message that resendVerifyCode sends and onDestroyView removes.
        this.handler.sendEmptyMessage(1);
        this.viewHolder.pendingCode = null;
    }

    private String getFormattedPhone() {
        // Builds the display text for phoneText from both areaCode and phoneNumber through the
        // shared text helper.
        return AccountTextUtils.maskPhoneWithRegion(this.areaCode, this.phoneNumber);
    }

    private void checkPhoneBindStatus() {
        // Runs only after a successful code check with pageAction 9. It branches on the two status
        // flags stored by LoginManager, and any combination other than the four below starts no
        // request.
        VerifyPhoneResult verifyResult = LoginManager.getInstance().getVerifyPhoneResult();
        if (verifyResult.accountStatus == 0 && verifyResult.bindStatus == 1) {
            // accountStatus 0 with bindStatus 1 goes to notifyCoverPlayer with true, which calls
            // bindPhone.
            notifyCoverPlayer(true);
        } else if (verifyResult.accountStatus == 0 && verifyResult.bindStatus == 0) {
            // Each request below passes the same areaCode, phoneNumber and verifyCode and relies
            // on BaseVerifyCallback for failures; only onSuccess differs between them.
            PassportAccountManager.getInstance().confirmPhoneVerify(this.areaCode, this.phoneNumber, this.verifyCode, new BaseVerifyCallback() {
                @Override
                public void onSuccess() {
                    Pingback.sendActLogin("ol_verification_ok");
                    if (VerifySmsFragment.this.isAdded()) {
                        VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                        VerifySmsFragment.this.onFinish2();
                        VerifySmsFragment.this.hostActivity.finish();
                    }
                }
            });
        } else if (verifyResult.accountStatus == 1 && verifyResult.bindStatus == 0) {
            PassportAccountManager.getInstance().loginWithVerifiedPhone(this.areaCode, this.phoneNumber, this.verifyCode, new BaseVerifyCallback() {
                @Override
                public void onSuccess() {
                    Pingback.sendActLoginFrom("login_account", VerifySmsFragment.this.getRpage());
                    if (VerifySmsFragment.this.isAdded()) {
                        VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                        VerifySmsFragment.this.onFinish2();
                        VerifySmsFragment.this.hostActivity.finish();
                    }
                }
            });
        } else if (verifyResult.accountStatus == 1 && verifyResult.bindStatus == 1) {
            // Captured before the request, so the success toast depends on the login state when
            // binding began, not on the state after it.
            final boolean isLogin = PassportSdk.isLoggedIn();
            PassportAccountManager.getInstance().bindVerifiedPhone(this.areaCode, this.phoneNumber, this.verifyCode, new BaseVerifyCallback() {
                @Override
                public void onSuccess() {
                    Pingback.sendActLogin("ol_verification_setpwd");
                    if (VerifySmsFragment.this.isAdded()) {
                        VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                        VerifySmsFragment.this.onFinish2();
                        if (isLogin) {
                            // This toast appears only when the user was already logged in at the
                            // start.
                            PassportSdk.getUiHelper().toast(VerifySmsFragment.this.hostActivity, R.string.psdk_phone_my_account_bind_success);
                        }
                        VerifySmsFragment.this.hostActivity.finish();
                    }
                }
            });
        }
    }

    @Override
    public void onViewFocus(View view) {
        super.onViewFocus(view);
    }

    @Override
    public void onFinish() {
        // Logs the event, clears pendingCode and shows the loader, which each path below later
        // dismisses through onFinish2.
        Pingback.sendActLoginFrom("iv_sent", getRpage());
        this.viewHolder.pendingCode = null;
        showLoading();
        this.verifyCode = "";
        // Joins the blocks in order, so blocks 4, 8, 1, 5, 9, 2 give "481592"; an empty block adds
        // nothing, so the result can be shorter than the block count.
        for (EditText block : this.viewHolder.codeBlocks) {
            this.verifyCode += block.getText().toString();
        }
        // pageAction 1, 4 and 5 take the token-based login, and 13 and 14 hand the code to
        // FingerLoginHelper, with 14 also passing the stored verify token. Any other value,
        // including the default 0, uses verifySmsCode.
        switch (this.pageAction) {
            case 1:
            case 4:
            case 5:
                submitVerifyCode();
                return;
            case 13:
                FingerLoginHelper.onVerifyCodeEntered(this.hostActivity, this.verifyCode);
                return;
            case 14:
                FingerLoginHelper.onVerifyCodeEnteredWithToken(this.hostActivity, PassportAccountManager.getInstance().getVerifyToken(), this.verifyCode);
                return;
            default:
                verifyCodeLogin();
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // This listener callback closes nothing; it requests a new code through the plain path,
        // without a token.
        resendVerifyCode(false);
    }

    final String getRpage() {
        // Only pageAction 9 gets its own rpage; every other value shares the input-verification
        // rpage used by all the pingbacks here.
        return this.pageAction == 9 ? "ol_verification_sms" : "sl_input_verification";
    }

    private void verifyCodeLogin() {
        // The argument order here is area code, code, then phone, unlike the other requests, which
        // take the phone before the code.
        PassportAccountManager.getInstance().verifySmsCode(this.areaCode, this.verifyCode, this.phoneNumber, getStyleResId(), new NetworkCallback() {
            @Override
            public void onSuccess() {
                if (VerifySmsFragment.this.isAdded()) {
                    // Message 2 is sent to the handler on success and on both failure paths.
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    PassportSdk.getUiHelper().toast(VerifySmsFragment.this.hostActivity, R.string.psdk_phone_my_account_vcode_success);
                    // pageAction 9 keeps the loader up and continues into checkPhoneBindStatus,
                    // whose callbacks dismiss it; other actions dismiss it at once and leave the
                    // dialog open.
                    if (VerifySmsFragment.this.pageAction == 9) {
                        VerifySmsFragment.this.checkPhoneBindStatus();
                    } else {
                        VerifySmsFragment.this.onFinish2();
                    }
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                // The pingback goes out even when the fragment is detached; only the UI work is
                // guarded by isAdded.
                Pingback.sendLoginPsprt(VerifySmsFragment.this.getRpage(), new String[]{code});
                if (VerifySmsFragment.this.isAdded()) {
                    VerifySmsFragment.this.onFinish2();
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    VerifySmsFragment.this.showError(reason, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (VerifySmsFragment.this.isAdded()) {
                    Pingback.sendActLoginFrom("psprt_timeout", VerifySmsFragment.this.getRpage());
                    VerifySmsFragment.this.onFinish2();
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    VerifySmsFragment.this.showError(VerifySmsFragment.this.getString(R.string.psdk_net_err), null);
                }
            }
        });
    }

    private void submitVerifyCode() {
        // Checks the code first; a valid code yields a token that loginWithSms exchanges for a
        // login, and the loader stays up across both requests.
        PassportSdk.verifyWithCode(getStyleResId(), this.areaCode, this.phoneNumber, this.verifyCode, new InputCallback() {
            @Override
            public void onTextValidated(String token, boolean newAccount) {
                VerifySmsFragment.this.loginWithSms(token, newAccount);
            }

            @Override
            public void onText(String errorMsg) {
                if (VerifySmsFragment.this.isAdded()) {
                    VerifySmsFragment.this.onFinish2();
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    // Messages that are empty or start with neither code are toasted through
                    // showError; messages starting with either code get a dialog instead.
                    if (TextUtils.isEmpty(errorMsg) || (!errorMsg.startsWith("P00182") && !errorMsg.startsWith("P00180"))) {
                        VerifySmsFragment.this.showError(errorMsg, null);
                    } else {
                        // The message to show follows the '#' after the error code
                        int i = errorMsg.indexOf("#");
                        // For "P00180#Too many tries" the '#' is at index 6 and the dialog shows
                        // "Too many tries"; with no '#', indexOf returns -1 and substring(0) shows
                        // the whole message.
                        AccountDialogs.showSilentOkDialog(VerifySmsFragment.this.hostActivity, errorMsg.substring(i + 1), null);
                    }
                }
            }

            @Override
            public void onWarning(String message) {
                if (VerifySmsFragment.this.isAdded()) {
                    VerifySmsFragment.this.onFinish2();
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    // A warning opens the device-login dialog with the current rpage instead of a
                    // toast.
                    AccountDialogs.showUnproDeviceLoginDialog(VerifySmsFragment.this.hostActivity, message, VerifySmsFragment.this.getRpage());
                }
            }

            @Override
            public void onStart() {
                // In this callback onStart takes the network-error role, with the same steps that
                // onNetworkError performs in the other callbacks.
                if (VerifySmsFragment.this.isAdded()) {
                    VerifySmsFragment.this.onFinish2();
                    Pingback.sendActLoginFrom("psprt_timeout", VerifySmsFragment.this.getRpage());
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    VerifySmsFragment.this.showError(VerifySmsFragment.this.getString(R.string.psdk_net_err), null);
                }
            }
        });
    }

    /**
     * isSmsRegister comes from the newAccount flag of onTextValidated and only changes what
     * happens before finishToLogin.
     */
    private void loginWithSms(String validToken, final boolean isSmsRegister) {
        PassportSdk.loginByToken(this.areaCode, this.phoneNumber, validToken, new NetworkCallback() {
            @Override
            public void onFailed(String code, String reason) {
                Pingback.sendLoginPsprt(VerifySmsFragment.this.getRpage(), new String[]{code});
                if (VerifySmsFragment.this.isAdded()) {
                    VerifySmsFragment.this.onFinish2();
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    VerifySmsFragment.this.showError(reason, code);
                }
            }

            @Override
            public void onSuccess() {
                // The pingback and the last login way are recorded before the isAdded check, so
                // both happen even if the dialog is gone.
                Pingback.sendActLogin("mbasmslgnok");
                LoginPreferences.setLastLoginWay("LoginBySMSUI");
                if (VerifySmsFragment.this.isAdded()) {
                    VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                    VerifySmsFragment.this.onFinish2();
                    // A new account resets the self-info guides when EditInfoUtils is available
                    // and gets the registration toast otherwise; every successful path ends in
                    // finishToLogin.
                    if (isSmsRegister) {
                        if (EditInfoUtils.isAvailable()) {
                            SelfInfoShowHelper.resetSelfInfoGuides((Context) VerifySmsFragment.this.hostActivity);
                            VerifySmsFragment.this.finishToLogin();
                            return;
                        }
                        PassportSdk.getUiHelper().toast(VerifySmsFragment.this.hostActivity, VerifySmsFragment.this.getString(R.string.psdk_phone_my_account_reg_success));
                        VerifySmsFragment.this.finishToLogin();
                        return;
                    }
                    VerifySmsFragment.this.finishToLogin();
                }
            }

            @Override
            public void onNetworkError() {
                if (VerifySmsFragment.this.isAdded()) {
                    Pingback.sendActLoginFrom("psprt_timeout", VerifySmsFragment.this.getRpage());
                    VerifySmsFragment.this.onFinish2();
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    VerifySmsFragment.this.showError(VerifySmsFragment.this.getString(R.string.psdk_net_err), null);
                }
            }
        });
    }

    private void finishToLogin() {
        // Ends each successful SMS login by handing the host activity to guideFingerRegister; this
        // method does not finish the activity itself.
        FingerLoginHelper.guideFingerRegister((Activity) this.hostActivity);
    }

    private void notifyCoverPlayer(final boolean isRegister) {
        // Passes an empty string as the fifth argument, along with the stored area code, phone and
        // code.
        PassportAccountManager.getInstance().bindPhone(isRegister, this.areaCode, this.phoneNumber, this.verifyCode, "", new NetworkCallback() {
            @Override
            public void onSuccess() {
                Pingback.sendActLogin("ol_verification_setpwd");
                if (VerifySmsFragment.this.isAdded()) {
                    VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                    VerifySmsFragment.this.onFinish2();
                    PassportSdk.getUiHelper().toast(VerifySmsFragment.this.hostActivity, R.string.psdk_phone_my_account_bind_success);
                    VerifySmsFragment.this.hostActivity.finish();
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                Pingback.sendLoginPsprt(VerifySmsFragment.this.getRpage(), new String[]{code});
                if (VerifySmsFragment.this.isAdded()) {
                    VerifySmsFragment.this.onFinish2();
                    VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    // Code P00183 shows its reason in a dialog without resetting the input; other
                    // failure codes go through showError.
                    if ("P00183".equals(code)) {
                        AccountDialogs.showSilentOkDialog(VerifySmsFragment.this.hostActivity, reason, null);
                    } else {
                        VerifySmsFragment.this.showError(reason, code);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (VerifySmsFragment.this.isAdded()) {
                    Pingback.sendActLoginFrom("psprt_timeout", VerifySmsFragment.this.getRpage());
                    VerifySmsFragment.this.onFinish2();
                    VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                    VerifySmsFragment.this.handler.sendEmptyMessage(2);
                    VerifySmsFragment.this.showError(VerifySmsFragment.this.getString(R.string.psdk_net_err), null);
                }
            }
        });
    }

    private void resendVerifyCode(boolean needVerify) {
        // The loader is shown before message 1 is posted and the request is sent; smsCallback
        // dismisses it.
        showLoading();
        Pingback.sendActLoginFrom("iv_resent", getRpage());
        this.handler.sendEmptyMessage(1);
        // needVerify is true only after the captcha page returns a token; onBackPressed passes
        // false.
        if (needVerify) {
            PassportAccountManager.getInstance().requestSmsCodeWithToken(getStyleResId(), this.phoneNumber, this.areaCode, this.token, this.smsCallback);
        } else {
            PassportAccountManager.getInstance().requestSmsCode(getStyleResId(), this.phoneNumber, this.areaCode, this.smsCallback);
        }
    }

    @Override
    protected int getThemeType() {
        // The theme type is the page action itself, and the over-limit dialog forwards it as
        // page_action_vcode to the next screen.
        return this.pageAction;
    }

    @Override
    protected void showLoading() {
        String message = this.hostActivity.getString(R.string.psdk_loading_wait);
        try {
            // Built once and kept; later calls only refresh the message and show it again.
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingProgressDialog(this.hostActivity);
                this.loadingDialog.getWindow().setGravity(Gravity.CENTER);
                this.loadingDialog.setMessage(message);
                this.loadingDialog.setCancelable(true);
                // Back can cancel the loader, but a touch outside it cannot.
                this.loadingDialog.setCanceledOnTouchOutside(false);
                this.loadingDialog.setLoadingStyle(true);
            }
            if (!StringUtils.isEmpty(message)) {
                this.loadingDialog.setMessage(message);
            }
            this.loadingDialog.show();
        } catch (Exception e) {
            // Any exception while building or showing the loader is logged to LogBuffer instead of
            // propagating.
            LogBuffer.log("showLoading", e.toString());
        }
    }

    @Override
    protected void onFinish2() {
        // The loader is null before the first showLoading, so dismissing is skipped then.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCloseRequested() {
        Pingback.sendActLoginFrom("psprt_back", getRpage());
        // With the keyboard up, a close request only hides it; a later request then leaves like
        // the back icon does.
        if (this.keyboardShown) {
            hideKeyboard(this.viewHolder.getCurrentBlock());
        } else if (PassportSdk.isLoggedIn()) {
            finishHostActivity();
        } else {
            LiteSmsLoginUI.launch(this.hostActivity);
        }
    }

    // Page actions for which the "SMS over limit" dialog offers switching to another way
    private boolean isSmsLimitType() {
        // pageAction 2, 3, 4 and 5 get the confirm dialog; all other values get a plain toast.
        return this.pageAction == 4 || this.pageAction == 5 || this.pageAction == 3 || this.pageAction == 2;
    }

    private void readArguments() {
        Bundle extras = this.getArguments();
        if (extras != null) {
            // Missing keys give "" for the strings and 0 for pageAction; a null bundle leaves the
            // fields at their initial values.
            this.phoneNumber = extras.getString("phoneNumber", "");
            this.areaCode = extras.getString("areaCode", "");
            this.pageAction = extras.getInt("page_action_vcode");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: rootView comes before initViews, arguments before restoreState, which
        // checks phoneNumber, and viewHolder before restoreState writes phoneText.
        this.rootView = View.inflate(this.hostActivity, R.layout.psdk_lite_verify_sms, null);
        readArguments();
        initViews();
        restoreState(savedInstanceState);
        AccountViewUtils.init(this.hostActivity);
        // Sends the page pingback, whose rpage depends on pageAction, so it must follow
        // readArguments.
        Pingback.sendActLogin(getRpage());
        return createBottomDialog(this.rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the current block again each time the fragment resumes.
        onViewFocus(this.viewHolder.getCurrentBlock());
    }

    public void setInputHint(String code) {
        // Passes the code straight to the view holder's setCode, exactly as onSmsCodePasted does.
        this.viewHolder.setCode(code);
    }

    /**
     * Receives the results of both SMS request variants. showLoading handles the code-sent case,
     * showMessage a coded failure, hideLoading a timeout, showError a plain failure, showSuccess
     * the over-limit case and showNetworkError the captcha route.
     */
    private LoginView smsCallback = new LoginView() {
        @Override
        public void showLoading() {
            if (VerifySmsFragment.this.isAdded()) {
                VerifySmsFragment.this.onFinish2();
                PassportSdk.getUiHelper().toast(VerifySmsFragment.this.hostActivity, R.string.psdk_phone_email_register_vcodesuccess);
                // After a send, entry restarts at the first block and all blocks are emptied.
                VerifySmsFragment.this.viewHolder.currentIndex = 0;
                VerifySmsFragment.this.onViewFocus(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                for (TextView block : VerifySmsFragment.this.viewHolder.codeBlocks) {
                    block.setText(null);
                }
            }
        }

        @Override
        public void showMessage(String code, String msg) {
            Pingback.sendLoginPsprt(VerifySmsFragment.this.getRpage(), new String[]{code});
            if (VerifySmsFragment.this.isAdded()) {
                VerifySmsFragment.this.onFinish2();
                // Of these callbacks, only this one and hideLoading send message 2.
                VerifySmsFragment.this.handler.sendEmptyMessage(2);
                PassportSdk.getUiHelper().toast(VerifySmsFragment.this.hostActivity, msg);
            }
        }

        @Override
        public void hideLoading() {
            if (VerifySmsFragment.this.isAdded()) {
                Pingback.sendActLoginFrom("psprt_timeout", VerifySmsFragment.this.getRpage());
                VerifySmsFragment.this.onFinish2();
                VerifySmsFragment.this.handler.sendEmptyMessage(2);
                PassportSdk.getUiHelper().toast(VerifySmsFragment.this.hostActivity, R.string.psdk_net_err);
            }
        }

        @Override
        public void showError(String errorMsg) {
            // Toasts the message without sending message 2 and without resetting the input.
            if (VerifySmsFragment.this.isAdded()) {
                VerifySmsFragment.this.onFinish2();
                PassportSdk.getUiHelper().toast(VerifySmsFragment.this.hostActivity, errorMsg);
            }
        }

        @Override
        public void showSuccess() {
            if (VerifySmsFragment.this.isAdded()) {
                VerifySmsFragment.this.onFinish2();
                // Over the limit, the limit page actions get a confirm dialog; the cancel button's
                // listener does nothing.
                if (VerifySmsFragment.this.isSmsLimitType()) {
                    VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                    AccountDialogs.createConfirmDialog((Activity) VerifySmsFragment.this.hostActivity, (CharSequence) VerifySmsFragment.this.getString(R.string.psdk_sms_over_limit_tips), VerifySmsFragment.this.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, VerifySmsFragment.this.getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the verify flag, opens PhoneAccountActivity with action id 26
                            // carrying the phone, area code and page action, then finishes the
                            // current host.
                            LoginManager.getInstance().setVerifyFlag(false);
                            Intent intent = new Intent();
                            intent.setClass(VerifySmsFragment.this.hostActivity, PhoneAccountActivity.class);
                            intent.putExtra("actionid", 26);
                            intent.putExtra("phoneNumber", VerifySmsFragment.this.phoneNumber);
                            intent.putExtra("areaCode", VerifySmsFragment.this.areaCode);
                            intent.putExtra("page_action_vcode", VerifySmsFragment.this.getThemeType());
                            VerifySmsFragment.this.hostActivity.startActivity(intent);
                            VerifySmsFragment.this.hostActivity.finish();
                        }
                    });
                } else {
                    PassportSdk.getUiHelper().toast(VerifySmsFragment.this.hostActivity, R.string.psdk_sms_over_limit_tips);
                }
            }
        }

        @Override
        public void showNetworkError() {
            if (VerifySmsFragment.this.isAdded()) {
                VerifySmsFragment.this.onFinish2();
                // Starts the captcha page with this fragment as the result target and request code
                // 1505, and onActivityResult then retries with the returned token.
                AccountHelper.startCaptchaVerify(VerifySmsFragment.this.hostActivity, VerifySmsFragment.this, 1505);
            }
        }
    };

    /**
     * Shared failure handling for the three requests in checkPhoneBindStatus, so subclasses supply
     * only onSuccess; unlike the callback in verifyCodeLogin, these also hide the keyboard.
     */
    abstract class BaseVerifyCallback implements NetworkCallback {
        @Override
        public void onFailed(String code, String reason) {
            // The pingback is sent whether or not the fragment is attached; the UI reset happens
            // only if it is added.
            Pingback.sendLoginPsprt(VerifySmsFragment.this.getRpage(), new String[]{code});
            if (VerifySmsFragment.this.isAdded()) {
                VerifySmsFragment.this.onFinish2();
                VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                VerifySmsFragment.this.handler.sendEmptyMessage(2);
                VerifySmsFragment.this.showError(reason, code);
            }
        }

        @Override
        public void onNetworkError() {
            if (VerifySmsFragment.this.isAdded()) {
                Pingback.sendActLoginFrom("psprt_timeout", VerifySmsFragment.this.getRpage());
                VerifySmsFragment.this.onFinish2();
                VerifySmsFragment.this.hideKeyboard(VerifySmsFragment.this.viewHolder.getCurrentBlock());
                VerifySmsFragment.this.handler.sendEmptyMessage(2);
                VerifySmsFragment.this.showError(VerifySmsFragment.this.getString(R.string.psdk_net_err), null);
            }
        }
    }

    public void onSmsCodePasted(String code) {
        // Forwards a pasted code to the view holder through the same setCode that setInputHint
        // uses.
        viewHolder.setCode(code);
    }
}
