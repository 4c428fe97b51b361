/*
 * Runs a password-entry page shown after a phone registration or a phone binding. The page reads
 * its mode and phone details from the host's transfer data, shows live strength feedback as the
 * user types, and on submit either sets the password for the just-registered account or binds the
 * phone together with the password. Network callbacks dismiss the loading bar, send pingback
 * events and then open an edit-profile page, open the logged-in page or finish the host.
 * pageAction decides the title, the skip button, the pingback page name, the submit path and what
 * the back key does, and the skipClicked and finishOnBack flags carry state from the click and
 * failure handlers into handleKeyEvent.
 */
package org.velreren.android.video.ui.account.phone;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.common.PasswordUtils;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.modifypwd.PwdStrengthBase;

public class SetPasswordUI extends PwdStrengthBase {
    private String authCode;
    private String areaCode;
    private String phoneNumber;
    private String password;

    // 1: after register, 9: verification, anything else: bind phone
    private int pageAction;

    private TextView submitButton;
    private TextView skipButton;
    private TextView titleText;

    private EditText passwordInput;
    private CheckBox showPasswordBox;
    private ImageView deleteButton;

    /**
     * Last value from PasswordUtils.getPasswordStrength, refreshed on every text change. After a
     * successful registration, 1, 2 and 3 send the weak, medium and strong pingbacks, and any
     * other value sends none.
     */
    private int passwordStrength = 0;
    /**
     * Set by the skip button just before it sends a back key, so handleKeyEvent leaves out the
     * back pingback for that press.
     */
    private boolean skipClicked = false;
    /**
     * Becomes true only after a bind failure with code P00183 and a non-blank reason. It is reset
     * to false at the start of every register or bind request, and while true the back key
     * finishes the host instead of retrying the bind.
     */
    private boolean finishOnBack = false;
    /**
     * Comes from the transfer bundle. Together with the network config flag it decides whether a
     * finished registration opens the edit-personal-info page.
     */
    private boolean isBaseLine;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_set_passwd;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        // contentView must be assigned, and readTransformData must run, before initContentViews.
        // The view lookups use contentView, and the title and skip-button choices read pageAction.
        super.onViewCreated(contentView, savedInstanceState);
        this.contentView = contentView;
        readTransformData();
        initContentViews();
        initListeners();
        AccountHelper.showSoftInput(passwordInput, host);
        reportPageShow();
    }

    private void initContentViews() {
        super.initViews();
        titleText = (TextView) contentView.findViewById(R.id.tv_setPwd_text);
        passwordInput = (EditText) contentView.findViewById(R.id.et_passwd);
        submitButton = (TextView) contentView.findViewById(R.id.tv_submit);
        skipButton = (TextView) contentView.findViewById(R.id.tv_skip);
        showPasswordBox = (CheckBox) contentView.findViewById(R.id.cb_show_passwd);
        deleteButton = (ImageView) contentView.findViewById(R.id.img_delete_b);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordInput.setText(null);
            }
        });
        // Mode 1 shows the registration title and keeps the skip button only when the network
        // config allows skipping. Every other mode shows the bind title and always hides skip.
        if (pageAction == 1) {
            titleText.setText(R.string.psdk_phone_my_account_reg_success);
            if (!PassportSdk.getNetworkConfig().isShowSkipSetpassword()) {
                skipButton.setVisibility(View.GONE);
            }
        } else {
            titleText.setText(R.string.psdk_phone_my_account_bind_success);
            skipButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPingbackPage() {
        // Mode 9 is split by login state. Cancelled is tested before finished, so if both are true
        // the "ol_" name is returned.
        if (pageAction == 1) {
            return "set_pwd";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isCancelled()) {
                return "ol_verification_setpwd";
            } else if (LoginManager.getInstance().isFinished()) {
                return "al_verification_setpwd";
            } else {
                return "verification_setpwd";
            }
        } else {
            return "bn_set_pwd";
        }
    }

    private void initListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strength is recomputed from the whole field text on every change, not from the
                // changed range.
                passwordStrength = PasswordUtils.getPasswordStrength(passwordInput.getText().toString());
                showStrength(passwordStrength, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                if (s != null) {
                    // Submit is enabled only for 1 to 20 characters: 20 characters enable it, 21
                    // disable it. The minimum of 8 is checked later, in the click handler.
                    boolean canSubmit = s.toString().length() > 0 && s.toString().length() < 21;
                    submitButton.setEnabled(canSubmit);
                    // The strength bars and tips appear only while the field is non-empty.
                    setButtonsVisible(s.toString().length() > 0);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the field because registerWithPassword and bindPhoneWithPassword read
                // it from there.
                password = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    // A non-empty password of 1 to 7 characters, such as "abc1234", gets a toast
                    // and sends nothing to the server.
                    if (password.length() < 8) {
                        Pingback.sendActFrom("psprt_mimachangduyingweibadaoershigezifu", getPingbackPage());
                        PassportSdk.getAccountStore().toast(host, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    } else {
                        // A non-null result from validatePassword is the message shown to the
                        // user, and the request is not sent.
                        String passwordErrorMsg = validatePassword(password);
                        if (passwordErrorMsg != null) {
                            AccountDialogs.showMessageDialog(host, passwordErrorMsg, null, "");
                        } else {
                            // Mode 1 sets the password on the registered account. Modes 9 and all
                            // others go through the bind call.
                            if (pageAction == 1) {
                                registerWithPassword();
                            } else {
                                bindPhoneWithPassword();
                            }
                        }
                    }
                } else {
                    // Empty input gets a dialog rather than the toast used for short passwords,
                    // with the same pingback.
                    Pingback.sendActFrom("psprt_mimachangduyingweibadaoershigezifu", getPingbackPage());
                    AccountDialogs.showMessageDialog(host, host.getString(R
                            .string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActFrom("skipsetpwd", getPingbackPage());
                // The flag must be set before sendBackKey so handleKeyEvent sees it when the back
                // press arrives.
                skipClicked = true;
                host.sendBackKey();
            }
        });

        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pingback.sendActFrom("psprt_swvisi", getPingbackPage());
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType
                            .TYPE_CLASS_TEXT);
                } else {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Moves the caret back to the end of the text after the input type changes.
                passwordInput.setSelection(passwordInput.length());
                // Persisted so the next opening of the page restores the same show/hide choice.
                LoginPreferences.setWordInputShow(isChecked);
            }
        });

        // Applies the saved choice to the input type, then to the checkbox. If the box's state
        // changes, setChecked fires the listener above, which applies the same type again, sends
        // the visibility pingback when checked and writes the same preference back.
        boolean passToggleChecked = LoginPreferences.getWordInputShow();
        if (passToggleChecked) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        showPasswordBox.setChecked(passToggleChecked);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden bars and tips keep their layout space.
     */
    private void setButtonsVisible(boolean show) {
        if (show) {
            strengthBar1.setVisibility(View.VISIBLE);
            strengthBar2.setVisibility(View.VISIBLE);
            strengthBar3.setVisibility(View.VISIBLE);
            strengthTipsText.setVisibility(View.VISIBLE);
        } else {
            strengthBar1.setVisibility(View.INVISIBLE);
            strengthBar2.setVisibility(View.INVISIBLE);
            strengthBar3.setVisibility(View.INVISIBLE);
            strengthTipsText.setVisibility(View.INVISIBLE);
        }
    }

    private void registerWithPassword() {
        host.showLoginLoadingBar(host.getString(R.string.psdk_loading_wait));
        // Clears any finishOnBack left over from an earlier failed bind.
        setFinishOnBack(false);
        PassportAccountManager.getInstance().setPassword(password, false, new NetworkCallback() {
            @Override
            public void onSuccess() {
                // The last login way is recorded before the isAdded check, so it is saved even
                // when the page is no longer attached.
                LoginPreferences.setLastLoginWay("LoginByPhoneUI");
                // The callback can arrive after the fragment is removed. Only the UI work and
                // pingbacks are skipped in that case.
                if (isAdded()) {
                    host.dismissLoadingBar();
                    switch (passwordStrength) {
                        case 1:
                            Pingback.sendActFrom("setpwd_weak", getPingbackPage());
                            break;
                        case 2:
                            Pingback.sendActFrom("setpwd_medium", getPingbackPage());
                            break;
                        case 3:
                            Pingback.sendActFrom("setpwd_strong", getPingbackPage());
                            break;
                        default:
                            break;
                    }
                    onRegisterSuccess();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorReason) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    Pingback.sendPsprt(getPingbackPage(), errorCode);
                    AccountDialogs.showMessageDialog(host, errorReason, errorCode, getPingbackPage());

                    // P00148 sends one extra pingback. Its name is picked by the same
                    // cancelled-then-finished order as getPingbackPage.
                    if ("P00148".equals(errorCode)) {
                        if (LoginManager.getInstance().isCancelled()) {
                            Pingback.sendAct("ol_verification_setrskpwd");
                        } else if (LoginManager.getInstance().isFinished()) {
                            Pingback.sendAct("al_verification_setrskpwd");
                        } else {
                            Pingback.sendAct("set_pwd_rsk");
                        }
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    PassportSdk.getAccountStore().toast(host, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void onRegisterSuccess() {
        // Marks the account type as 0 before deciding where to go next.
        PassportUserUtils.setAccountType(0);
        // The "registerid" extra defaults to 0 when absent. Only the value 1 shows the billboard
        // and the festival toast.
        int registerId = StringUtils.getIntExtra(host.getIntent(), "registerid", 0);
        if (registerId == 1) {
            PassportSdk.getUserDataStore().showBillboard(host);
            PassportSdk.getAccountStore().toast(host, R.string.psdk_phone_my_account_vip_festival);
        }

        AccountHelper.hideSoftInput(host);
        // The edit-personal-info page opens only when both isBaseLine and the config flag are
        // true, and isBaseLine is passed on to it. Otherwise goToNextPage decides.
        if (isBaseLine && PassportSdk.getNetworkConfig().isToModifyPersonalInfoAfterRegister()) {
            Bundle transBundle = new Bundle();
            transBundle.putBoolean("isBaseLine", isBaseLine);
            host.replaceUIPage(PhoneAccountActivity.UiPage.EDIT_PERSONAL_INFO.ordinal(), true, transBundle);
        } else {
            goToNextPage();
        }
    }

    private void goToNextPage() {
        // A retry count of 0 replaces this page with the logged-in page. Any other count finishes
        // the host.
        if (LoginManager.getInstance().getRetryCount() == 0) {
            host.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
        } else {
            host.finish();
        }
    }

    private void bindPhoneWithPassword() {
        host.showLoginLoadingBar(host.getString(R.string.psdk_tips_binding));
        setFinishOnBack(false);
        // The first argument is true only in mode 9. Area code, phone number and auth code come
        // from the transfer bundle and are null if it was missing. The password is "" when the
        // back key starts the bind.
        PassportAccountManager.getInstance().bindPhone(
                pageAction == 9,
                areaCode, phoneNumber, authCode, password,
                new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        if (isAdded()) {
                            host.dismissLoadingBar();
                            PassportSdk.getAccountStore().toast(host, R.string.psdk_phone_my_account_bind_success);
                            AccountHelper.hideSoftInput(host);
                            goToNextPage();
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorReason) {
                        if (isAdded()) {
                            host.dismissLoadingBar();
                            Pingback.sendPsprt(getPingbackPage(), errorCode);
                            // A blank reason falls back to the generic bind-failure text, still
                            // passing the error code.
                            if (!StringUtils.isBlank(errorReason)) {
                                // P00183 shows a silent OK dialog and arms finishOnBack, so the
                                // next back press finishes the host. Any other code shows the
                                // usual message dialog.
                                if ("P00183".equals(errorCode)) {
                                    AccountDialogs.showSilentOkDialog(host, errorReason, null);
                                    setFinishOnBack(true);
                                } else {
                                    AccountDialogs.showMessageDialog(host, errorReason, errorCode, getPingbackPage());
                                }
                            } else {
                                AccountDialogs.showMessageDialog(host, host.getString(R.string
                                        .psdk_phone_my_account_bind_fail), errorCode, getPingbackPage());
                            }

                            // The keyboard is hidden after every failure, including when a dialog
                            // is shown.
                            AccountHelper.hideSoftInput(host);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isAdded()) {
                            host.dismissLoadingBar();
                            PassportSdk.getAccountStore().toast(host, R.string.psdk_phone_my_account_bind_fail);
                            Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                            AccountHelper.hideSoftInput(host);
                        }
                    }
                });
    }

    private void setFinishOnBack(boolean finish) {
        finishOnBack = finish;
    }

    @Override
    protected String getPageName() {
        return "PhoneSettingPwdUI";
    }

    private void readTransformData() {
        Object transformData = host.getTransformData();
        // If the data is absent or not a Bundle, the fields keep their defaults: null strings,
        // pageAction 0 (bind mode) and isBaseLine false.
        if (transformData != null) {
            if (transformData instanceof Bundle) {
                Bundle bundle = (Bundle) transformData;
                authCode = bundle.getString("authCode");
                areaCode = bundle.getString("areaCode");
                phoneNumber = bundle.getString("phoneNumber");
                // A missing key gives 0, which the rest of the class treats as bind mode.
                pageAction = bundle.getInt("page_action_setpwd");
                isBaseLine = bundle.getBoolean("isBaseLine");
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the back key is consumed. Every other key returns false and is left to the host.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press sent by the skip button is not reported as a back press.
            if (!skipClicked) {
                Pingback.sendActFrom("psprt_back", getPingbackPage());
            }
            // In bind modes, back finishes the host once a P00183 failure has armed finishOnBack.
            // Otherwise it clears the password and retries the bind with an empty one. Modes 1 and
            // 9 both go straight to onRegisterSuccess without setting a password.
            if (pageAction != 1 && pageAction != 9) {
                if (finishOnBack) {
                    host.finish();
                } else {
                    password = "";
                    bindPhoneWithPassword();
                }
            } else {
                onRegisterSuccess();
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
