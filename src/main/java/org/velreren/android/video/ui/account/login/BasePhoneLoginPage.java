/*
 * Abstract phone-and-password login page. It binds the views, starts logins through a
 * ThirdPartyLoginPresenter, and reacts to the outcomes that presenter reports through the
 * LoginContracts.LoginView callbacks. Subclasses supply the area code, area name, phone number and
 * the fragment for other login ways. The first login tap calls loginWithAccount. Once the server
 * asks for a code (showNotice), a VcodeDialogFragment is created and kept: later taps re-show it,
 * and entered codes go through onCodeEntered. Success reaches showQrPage, which picks a forced
 * password change, phone binding, or the inherited region check that ends in goToNextPage.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginContracts;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.ThirdPartyLoginPresenter;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity.UiPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.VcodeDialogFragment;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;

public abstract class BasePhoneLoginPage extends BaseLoginPage
        implements View.OnClickListener, LoginContracts.LoginView, VcodeDialogFragment.CodeSubmitListener {
    protected EditText pwdEdit;
    protected TextView loginButton;
    protected TextView helpView;
    protected ImageView clearPwdButton;
    /**
     * Receives cancelPendingCallbacks in onDestroy and every activity result in onActivityResult.
     */
    protected OtherWayView otherWayView;

    /**
     * Built in onViewCreated. Every login attempt from this page goes through it.
     */
    private LoginContracts.ThirdPartyLoginActions loginActions;
    /**
     * Null until showNotice first asks for a code. Once set, doLogin re-shows it instead of
     * calling the presenter, and most outcome callbacks dismiss it.
     */
    private VcodeDialogFragment verifyDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Narrows the shared activity field to PhoneAccountActivity. A host of any other type
        // throws ClassCastException here.
        activity = (PhoneAccountActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;

        // Created before initViews, so the presenter already exists by the time the login button
        // can be tapped.
        loginActions = new ThirdPartyLoginPresenter(this);

        initViews();
        PassportSdk.getUserDataStore().listener().onLoginUiCreated(activity.getIntent(), getPingbackPage());
    }

    public void initViews() {
        otherWayView = (OtherWayView) contentView.findViewById(IdRes.other_way_view);
        otherWayView.setFragment(getOtherWayFragment());
        helpView = (TextView) contentView.findViewById(IdRes.tv_help);
        loginButton = (TextView) contentView.findViewById(IdRes.tv_login);
        pwdEdit = (EditText) contentView.findViewById(IdRes.et_pwd);
        CheckBox showPwdCheckBox = (CheckBox) contentView.findViewById(IdRes.cb_show_passwd);
        TextView forgetPwdView = (TextView) contentView.findViewById(IdRes.tv_forget_pwd);
        clearPwdButton = (ImageView) contentView.findViewById(IdRes.img_delete_b);

        loginButton.setOnClickListener(this);
        // When help feedback is disabled, the help view and the line_help separator are hidden and
        // no click listener is attached.
        if (PassportSdk.getNetworkConfig().isShowHelpFeedback()) {
            helpView.setOnClickListener(this);
        } else {
            contentView.findViewById(IdRes.line_help).setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
        }
        if (PassportSdk.getNetworkConfig().isShowForgetPassword()) {
            forgetPwdView.setOnClickListener(this);
        } else {
            // Hides the same line_help separator as the help branch, so turning off either help or
            // forget-password hides it.
            contentView.findViewById(IdRes.line_help).setVisibility(View.GONE);
            forgetPwdView.setVisibility(View.GONE);
        }
        clearPwdButton.setOnClickListener(this);

        // Switches the field between visible and hidden password input and keeps the cursor after
        // the last character. The choice is saved so the next page creation restores it.
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pingback.sendActFrom("psprt_swvisi", getPingbackPage());
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                pwdEdit.setSelection(pwdEdit.length());
                //记录是否显示密码
                LoginPreferences.setWordInputShow(isChecked);
            }
        });
        // Restores the saved visibility before syncing the checkbox. If setChecked changes the
        // box's state, the listener above also runs and stores the same value again.
        boolean isShow = LoginPreferences.getWordInputShow();
        if (isShow) {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        showPwdCheckBox.setChecked(isShow);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.tv_login) {
            doLogin();
        } else if (id == IdRes.tv_help) {
            Pingback.sendActFrom("psprt_help", getPingbackPage());
            PassportSdk.getUserDataStore().startOnlineServiceActivity(activity);
        } else if (id == IdRes.tv_forget_pwd) {
            forgetPassword();
        } else if (id == IdRes.img_delete_b) {
            // Setting null empties the password field.
            pwdEdit.setText(null);
        }
    }

    private void doLogin() {
        Pingback.sendActFrom("login_btn", getPingbackPage());
        // Once a code has been requested, a tap only re-opens the code dialog; the login itself
        // then goes through onCodeEntered.
        if (verifyDialog != null) {
            verifyDialog.show(activity.getSupportFragmentManager(), getPageName());
        } else {
            // The bind token is set to the area name before every login call, here and in
            // onCodeEntered.
            LoginManager.getInstance().setBindToken(getAreaName());
            loginActions.loginWithAccount(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString());
        }
        // The keyboard is hidden on both branches.
        AccountHelper.hideSoftInput(activity);
    }

    @Override
    public void onCodeEntered(String code) {
        Pingback.sendActFrom("login_btn", getPingbackPage());
        LoginManager.getInstance().setBindToken(getAreaName());
        loginActions.loginWithAccountAndCode(getAreaCode(), getPhoneNumber(),
                pwdEdit.getText().toString(), code);
    }

    private void showPwdWrongDialog(String msg, final String pingback) {
        // A null message falls back to the default wrong-password text. P00119 passes null, while
        // P00125 passes the server's own text.
        if (msg == null) {
            msg = activity.getString(StringRes.psdk_phone_my_account_failure_pwdwrong3_text);
        }

        // Offers three buttons: SMS login, forgotten password and cancel. Each sends a pingback
        // tagged with the caller's pingback value.
        AccountDialogs.showPasswordConfirmDialog(
                activity,
                msg,
                activity.getString(StringRes.psdk_phone_my_account_failure_pwdwrong3_btn1),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("psprt_go2sl", pingback);
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", getAreaCode());
                        bundle.putString("areaName", getAreaName());
                        // The phone number goes into the bundle only when it is valid for the area
                        // code; the area code and name always go in.
                        if (StringUtils.isValidPhone(getAreaCode(), getPhoneNumber())) {
                            bundle.putString("phoneNumber", getPhoneNumber());
                        }
                        activity.openUIPage(UiPage.LOGIN_SMS.ordinal(), bundle);
                    }
                },
                activity.getString(StringRes.psdk_phone_my_account_failure_pwdwrong3_btn2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("lost_pwd", pingback);
                        forgetPassword();
                    }
                },
                activity.getString(StringRes.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("psprt_cncl", pingback);
                    }
                }
        );
    }

    private void forgetPassword() {
        Pingback.sendActFrom("psprt_findpwd", getPingbackPage());
        AccountHelper.hideSoftInput(activity);

        // LoginByPhoneUI gets ModifyPwdCall 1 and every other page name gets 0. Both then open the
        // same password entrance page.
        switch (getPageName()) {
            case "LoginByPhoneUI":
                DeviceManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(1));
                openModifyPwdPage();
                break;
            default:
                DeviceManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(0));
                openModifyPwdPage();
                break;
        }
    }

    private void openModifyPwdPage() {
        activity.openUIPage(UiPage.MODIFY_PWD_ENTRANCE.ordinal());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the view may never have been bound.
        if (otherWayView != null) {
            otherWayView.cancelPendingCallbacks();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the captcha that showVerifyError starts. With RESULT_OK the login is
        // retried with the returned token, or with null when no data came back. Request 102 with
        // RESULT_OK is treated as a completed login and goes to showQrPage.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            loginActions.loginWithAccountAndPassword(getAreaCode(),
                    getPhoneNumber(), pwdEdit.getText().toString(), token);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            showQrPage();
        }
        // Every result is also forwarded to the other-ways view, including ones already handled
        // above.
        if (otherWayView != null) {
            otherWayView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showLoading() {
        // Presenter callbacks can arrive after the fragment is detached. The UI work is then
        // skipped.
        if (!isAdded()) {
            return;
        }
        activity.showLoginLoadingBar(activity.getString(StringRes.psdk_loading_login));
    }

    @Override
    public void hideLoading() {
        if (!isAdded()) {
            return;
        }
        activity.dismissLoadingBar();
    }

    @Override
    public void showVerifyPage() {
        // Handled like a timeout: the code dialog is closed and a network-failure toast is shown.
        if (!isAdded()) {
            return;
        }
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        Pingback.sendActFrom("psprt_timeout", getPingbackPage());
        PassportSdk.getAccountStore()
                .toast(activity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
    }

    @Override
    public void showQrPage() {
        // This success bookkeeping runs before the isAdded check, so it happens even when the page
        // is no longer attached.
        LoginPreferences.setLastLoginWay(getPageName());
        PassportUserUtils.setAccountType(0);
        Pingback.sendAct("mbapwdlgnok");
        PassportSdk.getUserDataStore().listener().onPwdLoginSuccess();
        if (!isAdded()) {
            return;
        }

        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        AccountHelper.hideSoftInput(activity);

        if (LoginManager.getInstance().isLoggingIn()) { // 如果需要强制修改密码
            showMustChangePwdDialog();
        } else if (AccountHelper.isPhoneBound()) {
            if (PassportUserUtils.isEmailActivated()) {
                activity.replaceUIPage(UiPage.BIND_PHONE_H5.ordinal(), true, null);
            } else {
                activity.replaceUIPage(UiPage.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else { // 如果是正常登录，则走默认流程
            checkRegionThenLogin();
        }
    }

    private void showMustChangePwdDialog() {
        // Retry counts of 7, 17 or 30 close the activity without a prompt. Any other count, for
        // example 5, shows the must-change-password dialog.
        if (LoginManager.getInstance().getRetryCount() == 7
                || LoginManager.getInstance().getRetryCount() == 17
                || LoginManager.getInstance().getRetryCount() == 30) {
            activity.finish();
        } else {
            // Change password replaces this page with the password entrance using ModifyPwdCall 5.
            // Cancel closes the activity.
            AccountDialogs.showInsecureConfirmDialog(activity,
                    getString(StringRes.psdk_phone_my_account_mustchangepsw0),
                    getString(StringRes.psdk_phone_my_account_mustchangepsw),
                    getString(StringRes.psdk_phone_my_account_mustchangepsw1),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendActFrom("CoAttack_tip_chgpwd", "CoAttack_tip");

                            DeviceManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
                            activity.replaceUIPage(UiPage.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    },
                    getString(StringRes.psdk_phone_my_account_mustchangepsw3),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendActFrom("CoAttack_tip_cancel", "CoAttack_tip");
                            activity.finish();
                        }
                    }
            );
            // The impression pingback is sent after the dialog has been requested, and only on
            // this branch.
            Pingback.sendAct("CoAttack_tip");
        }
    }

    @Override
    public void showLoginError(String code, String error) {
        if (!isAdded()) {
            return;
        }
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        // Every error code is reported as a pingback before the branching.
        Pingback.sendPsprt(getPingbackPage(), new String[]{code});
        // P00108 gets the register dialog only on LoginByPhoneUI. On other pages it falls through
        // to the generic toast.
        if ("P00108".equals(code)
                && "LoginByPhoneUI".equals(getPageName())) {
            Pingback.sendAct("al_noreg");
            AccountDialogs.showRegisterProtocolDialog(
                    activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendActFrom("psprt_go2reg", "al_noreg");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isBaseLine", true);
                            bundle.putString("areaCode", getAreaCode());
                            bundle.putString("areaName", getAreaName());
                            // The register page receives the current phone, the area and a flag
                            // saying the register dialog was already shown.
                            bundle.putBoolean("is_already_show_register_dialog", true);
                            bundle.putString("phoneNumber", getPhoneNumber());
                            activity.replaceUIPage(UiPage.REGISTER.ordinal(), true, bundle);
                        }
                    });
        } else if ("P00117".equals(code)) {
            Pingback.sendAct("al_ronpwd");
            PassportSdk.getAccountStore().toast(activity, error);
        } else if ("P00119".equals(code)) {
            Pingback.sendAct("al_fgtpwd");
            showPwdWrongDialog(null, "al_fgtpwd");
        } else if ("P00125".equals(code)) {
            Pingback.sendAct("al_fgtpwd");
            showPwdWrongDialog(error, "al_fgtpwd");
        } else if ("P00159".equals(code)) {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", getPhoneNumber());
            bundle.putString("areaCode", getAreaCode());
            bundle.putString("areaName", getAreaName());
            bundle.putBoolean("security", true);
            activity.openUIPage(UiPage.VERIFY_QR_CODE.ordinal(), bundle);
        } else {
            // Unlisted codes show the message with the code appended; for example, error "Failed"
            // with code "P00001" shows "Failed(P00001)".
            PassportSdk.getAccountStore().toast(activity, error + "(" + code + ")");
        }
    }

    @Override
    public void showPasswordPage() {
        if (!isAdded()) {
            return;
        }
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        Pingback.sendActFrom("psprt_P00801", getPingbackPage());
        AccountHelper.hideSoftInput(activity);
        // If an SMS was already sent, the QR verification page opens. Otherwise device
        // verification opens with isSetPrimaryDevice false.
        if (LoginManager.getInstance().isSmsSent()) {
            activity.openUIPage(UiPage.VERIFY_QR_CODE.ordinal());
        } else {
            Bundle data = new Bundle();
            data.putBoolean("isSetPrimaryDevice", false);
            activity.openUIPage(UiPage.VERIFY_DEVICE.ordinal(), data);
        }
    }

    @Override
    public void showSmsPage() {
        if (!isAdded()) {
            return;
        }
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        Pingback.sendActFrom("psprt_P00803", getPingbackPage());
        AccountHelper.hideSoftInput(activity);
        activity.openUIPage(UiPage.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void showNotice(String code) {
        if (!isAdded()) {
            return;
        }
        Pingback.sendActFrom("psprt_P00107", getPingbackPage());
        // The first notice creates and shows the dialog. Later notices show the code as an error
        // inside the existing dialog.
        if (verifyDialog != null) {
            verifyDialog.showError(code);
        } else {
            verifyDialog = VcodeDialogFragment.newInstance(getPageName(), getPingbackPage());
            verifyDialog.show(activity.getSupportFragmentManager(), getPageName());
        }
    }

    @Override
    public void showWarning(String error) {
        if (!isAdded()) {
            return;
        }
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        AccountDialogs.showUnproDeviceLoginDialog(activity, error, getPingbackPage());
    }

    @Override
    public void showCancelled() {
        if (!isAdded()) {
            return;
        }
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        Pingback.sendActFrom("psprt_P00807", getPingbackPage());
        AccountHelper.hideSoftInput(activity);
        // Clears the cancelled flag and marks the login finished before opening the phone
        // verification entrance.
        LoginManager.getInstance().setCancelled(false);
        LoginManager.getInstance().setFinished(true);
        activity.openUIPage(UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void showVerifyError(String code) {
        Pingback.sendPsprt(getPingbackPage(), new String[]{code});
        // Starts the captcha with request code 2, and onActivityResult retries the login with its
        // token.
        AccountHelper.startCaptchaVerify(activity, activity.getCurrentUIPage(), 2);
    }

    @Override
    public void showQrError(String error) {
        if (!isAdded()) {
            return;
        }
        // The OK button's listener is empty, so the dialog triggers no follow-up action from this
        // page.
        AccountDialogs.createOptionalDialog(activity,
                getString(StringRes.psdk_verification_phone_entrance_title),
                getString(StringRes.psdk_system_preserve),
                getString(StringRes.psdk_phone_my_account_cancel),
                getString(StringRes.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, true);
    }

    @Override
    protected void goToNextPage() {
        // A retry count of 0 replaces this page with UNDERLOGIN. Any other count shows the
        // fingerprint registration guide.
        if (LoginManager.getInstance().getRetryCount() == 0) {
            activity.replaceUIPage(UiPage.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerRegister((Activity) activity);
        }
    }

    // 派生类实现以下抽象接口

    protected abstract Fragment getOtherWayFragment();

    /**
     * Used for every login call and copied into the bundles for the SMS, register and QR pages.
     */
    protected abstract String getAreaCode();

    /**
     * Also used as the bind token before each login call.
     */
    protected abstract String getAreaName();

    /**
     * Checked with the area code before being passed to SMS login, and sent unchecked to the other
     * pages.
     */
    protected abstract String getPhoneNumber();
}
