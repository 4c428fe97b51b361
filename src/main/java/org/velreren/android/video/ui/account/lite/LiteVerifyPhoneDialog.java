/*
 * Bottom-sheet dialog that collects a phone number and area code, then asks the passport SDK to
 * send an SMS login code. The region row opens an area-code picker with request code 0. Its result
 * updates areaCode, the label and the stored preferences. Typing in the phone field enables the
 * submit controls only while isInputValid accepts the length for the current area code. Submit
 * calls login, which swaps the button for a loading view and hands smsCallback to
 * PassportAccountManager, and every callback branch first calls onFinish2 to restore the button.
 * When the SDK asks for a captcha, its result returns on request 1501 and login is retried with
 * the returned token.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.common.LoginView;
import com.iqiyi.passportsdk.common.PassportAccountManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class LiteVerifyPhoneDialog extends BaseLiteDialog {
    protected View contentView;
    protected View loadingView;
    protected TextView loadingTipText;
    protected View submitLayout;
    protected TextView submitText;
    protected TextView regionText;
    protected EditText phoneEditText;
    /**
     * Country calling code without the plus sign, e.g. "86". It is set by initRegion and the
     * picker result, and read by isInputValid and login.
     */
    protected String areaCode;
    /**
     * Copied from the phone field at each login call, so the SMS callbacks forward the same number
     * that was submitted.
     */
    protected String phoneNumber;
    /**
     * Captcha token from the request-1501 result. It is only sent through loginWithSmsToken.
     */
    private String token;

    /**
     * Each call creates a fresh dialog, so no field values carry over from an earlier showing.
     */
    public static void show(FragmentActivity activity) {
        new LiteVerifyPhoneDialog().show(activity.getSupportFragmentManager(), "LiteVerifyPhoneUI");
    }

    /**
     * Returns the inflated layout, not a height. onCreateDialog calls it once and looks up every
     * view inside the result, so an override must supply a layout with the same ids.
     */
    protected View getPanelHeightPx() {
        return View.inflate(hostActivity, AccountResources.LayoutRes.psdk_lite_verify_phone, null);
    }

    /**
     * Kept in a field so onFinish2 can reattach the same listener after a request ends.
     */
    private View.OnClickListener submitListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSubmitClick();
        }
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views must be looked up first, because the listeners, initRegion and the enable
        // calls below all use regionText, submitText and submitLayout.
        contentView = getPanelHeightPx();
        loadingView = contentView.findViewById(AccountResources.IdRes.loading_view);
        submitLayout = contentView.findViewById(AccountResources.IdRes.rl_btl);
        loadingTipText = (TextView) contentView.findViewById(AccountResources.IdRes.tv_submit2);
        submitText = (TextView) contentView.findViewById(AccountResources.IdRes.tv_submit);
        regionText = (TextView) contentView.findViewById(AccountResources.IdRes.phone_my_account_region_choice);
        contentView.findViewById(AccountResources.IdRes.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActLoginFrom("psprt_region", getRpage());
                // The keyboard is hidden before leaving for the picker. Request code 0 routes its
                // result to the first branch of onActivityResult.
                hideKeyboard(phoneEditText);
                Intent intent = new Intent(hostActivity,
                        AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                startActivityForResult(intent, 0);
            }
        });
        phoneEditText = (EditText) contentView.findViewById(AccountResources.IdRes.et_phone);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked on every edit, so the submit controls follow the length rule for the
                // current area code. With areaCode "86", ten characters keep them disabled and the
                // eleventh enables them.
                boolean inputValid = isInputValid();
                submitText.setEnabled(inputValid);
                submitLayout.setEnabled(inputValid);
            }
        });

        submitLayout.setOnClickListener(submitListener);
        // Both controls start disabled because the phone field is empty when the dialog is
        // created; the watcher enables them later.
        submitText.setEnabled(false);
        submitLayout.setEnabled(false);
        contentView.findViewById(AccountResources.IdRes.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActLoginFrom("psprt_close", getRpage());
                hideKeyboard(phoneEditText);
                // Closing finishes the whole host activity rather than only dismissing the dialog.
                hostActivity.finish();
            }
        });
        AccountViewUtils.applyStyle(contentView);
        initRegion();
        sendShowPingback();
        return createBottomDialog(contentView);
    }

    protected void onSubmitClick() {
        login(true, false);
    }

    protected void sendShowPingback() {
        Pingback.sendActLogin(getRpage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new area code can change the required length (11 for 86, 10 for 886), so validity is
        // checked again here without waiting for an edit.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.name;
                regionText.setText("+" + areaCode);
                submitText.setEnabled(isInputValid());
                submitLayout.setEnabled(isInputValid());
                // Stored so that initRegion preselects this region the next time the dialog is
                // built.
                LoginPreferences.setLastRegionCode(areaCode);
                LoginPreferences.setLastRegionName(region.code);
                onViewFocus(phoneEditText);
            }
        } else if (requestCode == 1501 && resultCode == Activity.RESULT_OK) {
            // result of the captcha verification started from the SMS callback
            this.token = null;
            // token is cleared first, so a result without an intent sends null instead of a token
            // left from an earlier captcha.
            if (data != null) {
                token = data.getStringExtra("token");
            }
            login(true, true);
        }
    }

    protected void initRegion() {
        // The 886 or 86 default applies only when no region code was stored earlier.
        String regionCode = LoginPreferences.getLastRegionCode();
        if (!TextUtils.isEmpty(regionCode)) {
            areaCode = regionCode;
        } else {
            if (PassportSdk.getUserDataStore().isTaiwanMode()) {
                areaCode = "886";
            } else {
                areaCode = "86";
            }
        }
        regionText.setText("+" + areaCode);
    }

    /**
     * Fixed lengths exist only for 86 (11 characters) and 886 (10 characters); any other area code
     * accepts any non-empty input. Only the length is checked here, e.g. with 886 a ten-character
     * entry passes and a nine-character one fails.
     */
    private boolean isInputValid() {
        boolean isValid = true;
        if ("86".equals(areaCode)) {
            if (phoneEditText.length() != 11) {
                isValid = false;
            }
        } else if ("886".equals(areaCode)) {
            if (phoneEditText.length() != 10) {
                isValid = false;
            }
        } else {
            if (phoneEditText.length() == 0) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Receives the SDK's outcome for an SMS code request. Every branch calls onFinish2 first, so
     * the submit button leaves its loading state whatever the outcome.
     */
    private LoginView smsCallback = new LoginView() {
        @Override
        public void showLoading() {
            // This branch opens code entry: it confirms the code was sent, passes the number, area
            // code and theme type to VerifySmsFragment, and dismisses this dialog.
            onFinish2();
            PassportSdk.getAccountStore().toast(hostActivity,
                    AccountResources.StringRes.psdk_phone_email_register_vcodesuccess);
            // 隐藏软键盘
            hideKeyboard(phoneEditText);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getThemeType());

            LoginManager.getInstance().setCancelled(false);
            VerifySmsFragment.show(hostActivity.getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
            dismiss();
        }

        @Override
        public void showMessage(String code, String message) {
            // The SDK's code string goes to the pingback, and its message is shown as given.
            Pingback.sendLoginPsprt(getRpage(), code);
            onFinish2();
            PassportSdk.getAccountStore().toast(hostActivity, message);
        }

        @Override
        public void hideLoading() {
            onFinish2();
            // Reports a timeout pingback and shows the generic network error toast.
            Pingback.sendActLoginFrom("psprt_timeout", getRpage());
            PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_net_err);
        }

        @Override
        public void showError(String msg) {
            onFinish2();
            PassportSdk.getAccountStore().toast(hostActivity, msg);
        }

        @Override
        public void showSuccess() {
            // This branch shows the SMS over-limit confirmation. Its cancel action only sends a
            // pingback, while the other action moves the number and area code to
            // PhoneAccountActivity with action id 26 and finishes the host activity.
            onFinish2();
            // 隐藏软键盘
            hideKeyboard(phoneEditText);
            Pingback.sendActLoginFrom("psprt_P00174", getRpage());
            AccountDialogs.createConfirmDialog((Activity) hostActivity,
                    getString(AccountResources.StringRes.psdk_sms_over_limit_tips),
                    getString(AccountResources.StringRes.psdk_btn_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendActLoginFrom("psprt_P00174_1/2", getRpage());
                        }
                    },
                    getString(AccountResources.StringRes.psdk_sms_btn_use_up),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 重置状态
                            LoginManager.getInstance().setCancelled(false);
                            Intent intent = new Intent();
                            intent.setClass(hostActivity, PhoneAccountActivity.class);
                            intent.putExtra("actionid", 26);
                            intent.putExtra("phoneNumber", phoneNumber);
                            intent.putExtra("areaCode", areaCode);
                            // Same page_action_vcode value as the verify fragment receives, so
                            // both paths get theme type 9.
                            intent.putExtra("page_action_vcode", getThemeType());
                            hostActivity.startActivity(intent);
                            hostActivity.finish();
                            Pingback.sendActLoginFrom("psprt_P00174_2/2", getRpage());
                        }
                    });
        }

        @Override
        public void showNetworkError() {
            onFinish2();
            // Starts captcha verification with request code 1501; onActivityResult then reads the
            // token and calls login(true, true).
            AccountHelper.startCaptchaVerify(hostActivity, getFragment(), 1501);
        }
    };

    /**
     * loading decides whether the button swaps to the loading view. captcha chooses
     * loginWithSmsToken with the stored token instead of loginWithSms. Both calls report through
     * smsCallback.
     */
    public void login(boolean loading, boolean captcha) {
        if (loading) {
            showLoading();
        }

        // The relogin event needs both a last login way of "LoginBySMSUI" and a page id of
        // "sms_login_embed". This class's own getRpage value always takes the sl_login branch; an
        // override of getRpage could take the other.
        if ("LoginBySMSUI".equals(LoginPreferences.getLastLoginWay()) && getRpage().equals("sms_login_embed")) {
            Pingback.sendActLoginFrom("sl_relogin", getRpage());
        } else {
            Pingback.sendActLoginFrom("sl_login", getRpage());
        }
        // Read at call time, so the callbacks and a later captcha retry use the number as it was
        // at this submit.
        phoneNumber = phoneEditText.getText().toString();
        if (captcha) {
            PassportAccountManager.getInstance().loginWithSmsToken(getStyleResId(), phoneNumber, areaCode, token, smsCallback);
        } else {
            PassportAccountManager.getInstance().loginWithSms(getStyleResId(), phoneNumber, areaCode, smsCallback);
        }
    }

    @Override
    protected int getThemeType() {
        // Forwarded as page_action_vcode to the SMS verify screen and to the over-limit path.
        return 9;
    }

    @Override
    protected void showLoading() {
        // Making the layout unclickable blocks a second submit while a request is pending.
        submitLayout.setClickable(false);
        submitText.setVisibility(View.GONE);
        loadingTipText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinish2() {
        // setOnClickListener also makes the view clickable again, which undoes the
        // setClickable(false) in showLoading.
        submitLayout.setOnClickListener(submitListener);
        loadingView.setVisibility(View.GONE);
        loadingTipText.setVisibility(View.GONE);
        submitText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCloseRequested() {
        finishHostActivity();
    }

    /**
     * Page id attached to every pingback from this dialog; login also compares it when choosing
     * the relogin event.
     */
    protected String getRpage() {
        return "ol_verification_phone";
    }

    /**
     * Passed to the captcha helper together with request code 1501, which onActivityResult
     * matches.
     */
    protected Fragment getFragment() {
        return this;
    }
}
