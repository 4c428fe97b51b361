/*
 * Picks the email address for a password change. When the user is logged in with a bound email, it
 * shows that address masked and enables sending at once; otherwise the typed address must pass the
 * email check first. In inspect mode, sending hands the email to the safety inspection page with
 * page_action_vcode 8, the value ModifyPwdApplyUI maps to its phone-path submission. Otherwise it
 * sends a request for that email, stores the address as the device manager's session id on success
 * and replaces this page with MODIFY_PWD_SENT. Only the inspect flag is saved across recreation;
 * the bound email is reloaded each time.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.mdevice.DeviceManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.view.EmailAutoComplete;

public class ModifyPwdEmailUI extends BasePhoneAccountPage {
    private View bindEmailLayout;
    private TextView bindEmailText;
    private EmailAutoComplete emailInput;
    private ImageView clearEmailButton;
    private TextView sendEmailButton;

    private String boundEmail;
    private boolean inspectFlag;

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_modifypwd_email;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // Must run before initViews, which reads boundEmail to decide whether to show the masked
        // address.
        loadBoundEmail();
        initViews();
        if (savedInstanceState == null) {
            loadArguments();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        AccountHelper.showSoftInput(emailInput, host);
        reportPageShow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
    }

    private void loadBoundEmail() {
        // Logged-out users keep boundEmail null, so the masked view is skipped.
        if (PassportSdk.isLoggedIn()) {
            boundEmail = PassportUserUtils.getEmail();
        }
    }

    private void loadArguments() {
        Object data = host.getTransformData();
        // A null or non-Bundle value fails instanceof and leaves inspectFlag false.
        if (data instanceof Bundle) {
            Bundle args = (Bundle) data;
            inspectFlag = args.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    public void initViews() {
        bindEmailLayout = contentView.findViewById(AccountResources.IdRes.rl_modifypwd_emailaddress);
        bindEmailText = (TextView) contentView.findViewById(AccountResources.IdRes.tv_modifypwd_bindemail);
        emailInput = (EmailAutoComplete) contentView.findViewById(AccountResources.IdRes.phoneMyAccountEmail);
        sendEmailButton = (TextView) contentView.findViewById(AccountResources.IdRes.tv_sendemail);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearEmailButton.setVisibility(View.VISIBLE);
                } else {
                    clearEmailButton.setVisibility(View.GONE);
                }
                if (s != null) {
                    // Enabled only for non-empty text that passes isValidEmail, so clearing the
                    // field disables sending even when a bound email exists.
                    sendEmailButton.setEnabled(s.toString().length() != 0 && StringUtils.isValidEmail(s.toString()));
                }
            }
        });
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inspect mode sends no request and passes the email straight to the inspection
                // page.
                if (inspectFlag) {
                    AccountHelper.hideSoftInput(host);
                    goToInspectSafePage();
                } else {
                    sendVerifyEmail();
                }
            }
        });

        // isEmpty is true for both null and "", so either one skips masking.
        if (!TextUtils.isEmpty(boundEmail)) {
            bindEmailLayout.setVisibility(View.GONE);
            bindEmailText.setVisibility(View.VISIBLE);

            String accountMailName = boundEmail.split("@")[0];
            int length = accountMailName.length();
            char firstChar = accountMailName.charAt(0);
            char lastChar = accountMailName.charAt(length - 1);

            StringBuilder builder = new StringBuilder();
            builder.append(firstChar);
            for (int i = 0; i < length - 2; i++) {
                builder.append("*");
            }
            builder.append(lastChar);
            String replacement = builder.toString();
            String showText = String.format(getString(AccountResources.StringRes.psdk_modify_pwd_email_bind),
                    boundEmail.replace(accountMailName, replacement));
            bindEmailText.setText(Html.fromHtml(showText));
            // Enabled up front because getInputEmail falls back to the bound email while the field
            // is empty.
            sendEmailButton.setEnabled(true);

            contentView.findViewById(AccountResources.IdRes.phoneMyAccountDividerImage).setVisibility(View.GONE);
        }

        clearEmailButton = (ImageView) contentView.findViewById(AccountResources.IdRes.img_delete_t);
        clearEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setText("");
            }
        });
    }

    private void goToInspectSafePage() {
        Bundle bundle = new Bundle();
        bundle.putString("email", getInputEmail());
        // 8 tells ModifyPwdApplyUI to submit through submitPasswordByPhone once inspection passes.
        bundle.putInt("page_action_vcode", 8);
        host.openUIPage(PhoneAccountActivity.UiPage.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    private void sendVerifyEmail() {
        Pingback.sendActFrom("get_mil",getPingbackPage());
        AccountHelper.hideSoftInput(host);
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
        PassportApi.sendLogoutRequest(getInputEmail(), new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                onVerifySuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                if(isAdded()){
                    host.dismissLoadingBar();
                    // A String failure is shown as the dialog message; anything else, null
                    // included, is treated as a network failure.
                    if (data != null && data instanceof String) {
                        AccountDialogs.showMessageDialog(host, (String) data, null, "");
                    } else {
                        Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                        PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                    }
                }

            }

            public void onVerifySuccess(Void aVoid) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    // getInputEmail is read again at success time, so it reflects the field's
                    // contents when the response arrives.
                    DeviceManager.getInstance().setSessionId(getInputEmail());
                    host.replaceUIPage(PhoneAccountActivity.UiPage.MODIFY_PWD_SENT.ordinal(), true, null);
                }
            }
        });
    }

    private String getInputEmail() {
        String email = emailInput.getText().toString();
        // Typed text wins; an empty field falls back to the bound email, which is null when the
        // user is not logged in.
        return TextUtils.isEmpty(email) ? boundEmail : email;
    }

    @Override
    protected String getPageName() {
        return "ModifyPwdEmailUI";
    }

    @Override
    protected String getPingbackPage() {
        return "al_findpwd_mil";
    }
}
