/*
 * Collects a new password twice, rates its strength while the user types, and submits it through
 * one of three account-manager calls chosen by the inspect flag and the page action. Arguments
 * come from the host's transform data on first creation and from saved instance state afterwards,
 * under the same keys. Every submit reports to the shared resultCallback. On success it picks the
 * next page from the device manager's modify-password call type and the login state. On failure it
 * may start captcha verification, open the safety inspection page or show an error dialog. A
 * passed captcha comes back through onActivityResult with a token and resets the password.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.common.ActionCallback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.common.PasswordUtils;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.inspection.PhoneSafetyInspectionUI;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginTypeMapper;

/**
 * Uses host, contentView, initViews, setStrengthLevel and validatePassword from PwdStrengthBase,
 * so those must be ready before onViewCreated's own steps run.
 */
public class ModifyPwdApplyUI extends PwdStrengthBase {
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private ImageView clearPwdButton;
    private ImageView clearConfirmButton;
    private TextView submitButton;

    private String phoneNumber;
    private String areaCode;

    private TextView pwdHint;
    private TextView pwdLevelLowTip;
    /**
     * When true, a submit goes through submitPasswordByVerify or submitPasswordByPhone depending
     * on pageAction, and a P00159 failure opens the inspection page instead of a dialog.
     */
    private boolean inspectFlag;
    private String email;
    private View strengthLayout = null;
    /**
     * Last result from PasswordUtils, recomputed on every edit of the first field and 0 until
     * then; resultCallback reads it to choose the success event name.
     */
    private int pwdStrength = 0;

    /**
     * Each of the two watchers updates one of these flags, and submit is enabled only when both
     * hold, so neither field alone can enable it.
     */
    private boolean pwdValid;
    private boolean confirmPwdFilled;
    /**
     * Read from page_action_vcode: 11 selects the verify submission and UI_ACTION 200, 8 selects
     * the phone submission and UI_ACTION 201, and with any other value an inspect-mode submit
     * sends nothing.
     */
    private int pageAction;

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_modifypwd_apply;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView must be set before initPasswordViews, which looks up every view through it.
        contentView = view;
        // On recreation the saved bundle replaces the transform data, read with the same keys
        // onSaveInstanceState writes, so a renamed key must change in both places.
        if (savedInstanceState == null) {
            loadArguments();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
        }
        // Views are looked up before listeners are bound, because bindListeners dereferences every
        // one of them.
        initPasswordViews();
        bindListeners();
        AccountHelper.showSoftInput(passwordInput, host);
        reportPageShow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value written here is read back in onViewCreated; the text typed into the two
        // password fields is not put in this bundle.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putInt("page_action_vcode", pageAction);
        outState.putString("email", email);
    }

    private void loadArguments() {
        Object data = host.getTransformData();
        // Any data that is not a Bundle leaves every argument field at its default: false, null or
        // 0.
        if(data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle)data;
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            pageAction = bundle.getInt("page_action_vcode");
            email = bundle.getString("email");
        }
    }

    private void initPasswordViews() {
        // The base class's views are initialised first, then this page's own views are found in
        // contentView.
        super.initViews();
        strengthLayout = contentView.findViewById(AccountResources.IdRes.registerStrengthLayout);
        passwordInput = (EditText)contentView.findViewById(AccountResources.IdRes.et_passwd);
        confirmPasswordInput = (EditText)contentView.findViewById(AccountResources.IdRes.et_passwd2);
        submitButton = (TextView)contentView.findViewById(AccountResources.IdRes.tv_submit);
        pwdLevelLowTip = (TextView)contentView.findViewById(AccountResources.IdRes.tv_pwd_level_low_tip);
        pwdHint = (TextView)contentView.findViewById(AccountResources.IdRes.tv_pwd_hint);

        clearPwdButton = (ImageView) contentView.findViewById(AccountResources.IdRes.img_delete_t);
        clearConfirmButton = (ImageView) contentView.findViewById(AccountResources.IdRes.img_delete_b);
    }

    private void bindListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strength is recomputed from the whole field, not from the changed range; 1 shows
                // the low-strength tip, and any other value hides it as INVISIBLE so the layout
                // keeps its space.
                pwdStrength = PasswordUtils.getPasswordStrength(passwordInput.getText().toString());
                setStrengthLevel(pwdStrength);
                if(pwdStrength == 1){//弱
                    pwdLevelLowTip.setVisibility(View.VISIBLE);
                }else{
                    pwdLevelLowTip.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0){
                    clearPwdButton.setVisibility(View.VISIBLE);
                }else{
                    clearPwdButton.setVisibility(View.GONE);
                }
                if (s != null) {
                    // An empty field shows the hint in place of the strength layout; any text
                    // swaps the two.
                    if (s.toString().length() > 0) {//密码长度
                        pwdHint.setVisibility(View.GONE);
                        strengthLayout.setVisibility(View.VISIBLE);
                    } else{
                        strengthLayout.setVisibility(View.GONE);
                        pwdHint.setVisibility(View.VISIBLE);
                    }
                    // Lengths 1 to 20 count as valid, so a 5-character password still enables
                    // submit and is rejected only at click by the minimum of 8; a 21-character one
                    // disables submit.
                    pwdValid = (s.toString().length() > 0 && s.toString().length() < 21);
                    submitButton.setEnabled(pwdValid && confirmPwdFilled);
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0){
                    clearConfirmButton.setVisibility(View.VISIBLE);
                }else{
                    clearConfirmButton.setVisibility(View.GONE);
                }
                if(s!=null){
                    // The confirm field only has to be non-empty here; whether it matches the
                    // first field is checked at click time.
                    confirmPwdFilled = (s.toString().length() > 0);
                    submitButton.setEnabled(pwdValid && confirmPwdFilled);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: mismatch, then length under 8, then validatePassword; the
                // first that fails reports and stops the submission.
                String pwd1 = passwordInput.getText().toString();
                String pwd2 = confirmPasswordInput.getText().toString();

                AccountHelper.hideSoftInput(host);

                //判断新密码、确认密码是否相同
                if (!pwd1.equals(pwd2)) {
                    Pingback.sendActFrom("psprt_liangcimimashurubuyiyang",getPingbackPage());
                    AccountDialogs.showMessageDialog(host, getString(AccountResources.StringRes
                            .psdk_modify_pwd_apply_notequals), null, "");
                } else if (pwd1.length() < 8) {
                    //判断密码长度是否够
                    Pingback.sendActFrom("psprt_mimachangduyingweibadaoershigezifu",getPingbackPage());
                    PassportSdk.getAccountStore().toast(host, getString(AccountResources.StringRes
                            .psdk_modify_pwd_apply_pwd_length));
                } else{
                    // A non-null result is the message to show; null lets the submission go ahead.
                    String msg = validatePassword(pwd1);
                    if (msg != null) {
                        AccountDialogs.showMessageDialog(host, msg, null, "");
                    } else {
                        // Example: inspect flag with pageAction 11 calls submitPasswordByVerify,
                        // with 8 calls submitPasswordByPhone; without the flag submitNewPassword
                        // runs whatever pageAction holds.
                        if(inspectFlag){
                            if(pageAction == 11){
                                submitPasswordByVerify(pwd1);
                            }else if(pageAction == 8){
                                submitPasswordByPhone(pwd1);
                            }
                        }
                        else{
                            submitNewPassword(pwd1);
                        }
                    }
                }
            }
        });

        clearPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher's afterTextChanged, which hides the clear
                // button and disables submit.
                passwordInput.setText(null);
            }
        });

        clearConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPasswordInput.setText(null);
            }
        });
    }

    private void submitPasswordByPhone(String password) {
        // Each submit shows the loading bar and leaves it to resultCallback's handlers to dismiss.
        host.showLoginLoadingBar(host.getString(
                AccountResources.StringRes.psdk_loading_wait));
        String account ;
        // Call type 3 sends the email as the account and any other type sends the phone number;
        // both use the manager's current token and the login-type code for 8.
        if(DeviceManager.getInstance().getModifyPwdCall().type == 3){
             account = email;
        }else {
            account = phoneNumber;
        }
        PassportAccountManager.getInstance().updatePasswordWithAccount(account, PassportAccountManager.getInstance().getToken(),
                password, LoginTypeMapper.mapLoginTypeToCode(8), resultCallback);
    }

    private void submitPasswordByVerify(String password) {
        host.showLoginLoadingBar(host.getString(
                AccountResources.StringRes.psdk_loading_wait));
        // Unlike the phone path, no account is passed, and the login-type code is the one for 11.
        PassportAccountManager.getInstance().updatePassword(password, PassportAccountManager.getInstance().getToken(),
                LoginTypeMapper.mapLoginTypeToCode(11), resultCallback);
    }

    private void submitNewPassword(String password) {
        host.showLoginLoadingBar(host.getString(
                AccountResources.StringRes.psdk_loading_wait));

        // The non-inspect path sends only the password, with no token or login type.
        PassportAccountManager.getInstance().setNewPassword(password, resultCallback);
    }

    /**
     * Forwards this page's arguments to the inspection page, adding UI_ACTION only for pageAction
     * 11 or 8, and replaces the current page rather than stacking it.
     */
    private void goToInspectSafePage() {
        Bundle bundle = new Bundle();

        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", pageAction);
        if(pageAction == 11){
            bundle.putInt("UI_ACTION", 200);
        }else if(pageAction == 8){
            bundle.putInt("UI_ACTION", 201);
        }
        host.replaceUIPage(PhoneAccountActivity.UiPage.INSPECT_SAFE_PAGE.ordinal(), true, bundle);
    }

    /**
     * Reached after a passed captcha; rereads the first field instead of reusing the value checked
     * at click, and sends it with the returned token, which is null when the result intent carried
     * none.
     */
    private void resetPasswordWithToken(String token) {
        host.showLoginLoadingBar(host.getString(
                AccountResources.StringRes.psdk_loading_wait));
        String newPassword = passwordInput.getText().toString();
        PassportAccountManager.getInstance().resetPassword(newPassword, token, new NetworkCallback() {
            @Override
            public void onSuccess() {
                // Each outcome returns to the UNDERLOGIN page with a toast; the isAdded checks
                // skip all UI work once the fragment has left its activity.
                if(isAdded()){
                    host.dismissLoadingBar();
                    host.openUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal());
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_modify_pwd_apply_success);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if(isAdded()){
                    host.dismissLoadingBar();
                    // The failure code is sent as an event before navigating away.
                    Pingback.sendPsprt(getPingbackPage(), new String[]{code});
                    host.openUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal());
                    PassportSdk.getAccountStore().toast(host, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if(isAdded()){
                    host.dismissLoadingBar();
                    Pingback.sendActFrom("psprt_timeout",getPingbackPage());
                    host.openUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal());
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void goToLoginPage() {
        // Example: logged in with call type 4 goes to UNDERLOGIN and any other type finishes the
        // host; logged out, type 2 goes to LOGIN_REPWD, 3 to LOGIN_MAIL, 1 to LOGIN_PHONE, and
        // anything else finishes.
        int call = DeviceManager.getInstance().getModifyPwdCall().type;
        if (PassportSdk.isLoggedIn()) {
            switch (call) {
                case 4:
                    host.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
                    break;
                default:
                    host.finish();
                    break;
            }
        } else {
            switch (call) {
                case 2:
                    host.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_REPWD.ordinal(), true, null);
                    break;
                case 3:
                    host.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_MAIL.ordinal(), true, null);
                    break;
                case 1:
                    host.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_PHONE.ordinal(), true, null);
                    break;
                default:
                    host.finish();
                    break;
            }
        }
    }

    @Override
    protected String getPageName() {
        return "ModifyPwdApplyUI";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one onRetry passes to startCaptchaVerify; other request codes are
        // ignored, and a non-OK result returns to UNDERLOGIN with a failure toast.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            resetPasswordWithToken(token);
        } else if (requestCode == 2) {
            host.openUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal());
            PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_modify_pwd_apply_fail);
        }
    }

    /**
     * Shared by submitPasswordByPhone, submitPasswordByVerify and submitNewPassword, so every
     * branch here must work for all three paths.
     */
    ActionCallback resultCallback = new ActionCallback() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                host.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(host,
                        getString(AccountResources.StringRes.psdk_modify_pwd_apply_success));
                String msg = "";
                //根据密码强度选择打点参数
                switch (pwdStrength) {
                    case 1:
                        msg = "setpwd_weak";
                        break;
                    case 2:
                        msg = "setpwd_medium";
                        break;
                    case 3:
                        msg = "setpwd_strong";
                        break;
                }
                //上报打点
                Pingback.sendActFrom(msg, getPingbackPage());
                // Navigation happens after the toast and event, using the call type and login
                // state at this moment.
                goToLoginPage();
            }
        }

        @Override
        public void onRetry() {
            // Starts captcha with request code 2; its result arrives in onActivityResult, which
            // calls resetPasswordWithToken.
            host.dismissLoadingBar();
            Pingback.sendActFrom("psprt_P00915",getPingbackPage());
            AccountHelper.startCaptchaVerify(host, host.getCurrentUIPage(), 2);
        }

        @Override
        public void onFailed(final String code, final String msg) {
            if (!isAdded()) {
                return;
            }
            // Every failure that reaches this point sends its code as an event before branching.
            Pingback.sendPsprt(getPingbackPage(), new String[]{code});
            // Without the inspect flag, an OK dialog shows the server message and, once dismissed,
            // replaces this page with MODIFY_PWD_ENTRANCE.
            if ("P00159".equals(code)) {
                host.dismissLoadingBar();
                if (inspectFlag) {
                    PhoneSafetyInspectionUI.openInspectPage(host);
                } else {
                    AccountDialogs.showOkDialog(host, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Pingback.sendActFrom("psprt_P00159_1/1",getPingbackPage());
                            host.replaceUIPage(PhoneAccountActivity.UiPage.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    });
                }
            } else if ("P00223".equals(code)) {
                // With a non-empty login token, the verify center is set up from phone and area
                // code before the inspection page opens; the loading bar stays up until one of its
                // callbacks dismisses it.
                if (LoginManager.getInstance().getLoginInfo() != null &&
                        !StringUtils.isEmpty(LoginManager.getInstance().getLoginInfo().getToken())) {

                    PassportApi.initVerifyCenter(phoneNumber, areaCode, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            onUserInfoLoaded((UserInfo2) data);
                        }

                        @Override
                        public void onFailure(Object data) {
                            if (!isAdded()) {
                                return;
                            }
                            host.dismissLoadingBar();
                            // Shows the msg and code captured from the outer onFailed, not
                            // anything from data.
                            AccountDialogs.showMessageDialog(host, msg, code, getPingbackPage());
                        }

                        public void onUserInfoLoaded(UserInfo2 userInfo2) {
                            if (!isAdded()) {
                                return;
                            }
                            // Account data is stored only when getToken() equals "A00000"; either
                            // branch ends on the inspection page.
                            if ("A00000".equals(userInfo2.getToken())) {
                                host.dismissLoadingBar();
                                PassportAccountManager.getInstance().setUserInfo(userInfo2);
                                // 更新账户信息
                                CheckEnvResult checkEnvResult = LoginManager.getInstance().getLoginInfo();
                                // Account name comes from the phone when level is 2 and auth type
                                // is 3, otherwise from the email.
                                if (checkEnvResult.getLevel() == 2 && checkEnvResult.getAuthType() == 3) {
                                    PassportAccountManager.getInstance().setAccountName(userInfo2.getPhone());
                                } else {
                                    PassportAccountManager.getInstance().setAccountName(userInfo2.getEmail());
                                }
                                //更新好账户信息后，清除原有的token
                                PassportAccountManager.getInstance().clearVerifyToken(null);

                                goToInspectSafePage();
                            } else {
                                host.dismissLoadingBar();
                                goToInspectSafePage();
                            }
                        }
                    });

                } else {
                    host.dismissLoadingBar();
                    goToInspectSafePage();
                }
            }else {
                host.dismissLoadingBar();
                // P00148 adds an event chosen by the QR-scanned state, then falls through to the
                // common dialog.
                if ("P00148".equals(code)) {
                    if (LoginManager.getInstance().isQrScanned()) {
                        Pingback.sendAct("al_findpwd_mstdev_setrskpwd");
                    } else {
                        Pingback.sendAct("al_findpwd_phone_setrskpwd");
                    }
                }
                AccountDialogs.showMessageDialog(host, msg, code, getPingbackPage());
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        }
    };

    @Override
    protected String getPingbackPage() {
        // Chosen on each call from the QR-scanned state, so events from one screen can carry
        // different page names if that state changes.
        return LoginManager.getInstance().isQrScanned() ? "al_findpwd_mstdev" : "al_findpwd_phoneok";
    }
}
