/*
 * Base page that collects a phone number and area code and asks the account SDK for an SMS
 * verification code. Subclasses supply the layout, page name, pingback page and action type.
 * initViews wires the region picker, phone field and clear button, loadRegion fills in the area
 * code, and requestVcode or sendSmsCode start the request. Every request reports back through the
 * shared smsCallback, which opens the SMS verify page, shows dialogs or toasts, or raises a
 * VcodeDialogFragment whose entered code returns through onCodeEntered. initViews must run before
 * loadRegion and before any request, since both use the views it looks up.
 */
package org.velreren.android.video.ui.account.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.common.LoginView;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.VcodeDialogFragment;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.login2.LoginTypeMapper;
import org.velreren.basecore.widget.ToastUtil;

public abstract class AbstractPhoneFragment extends BasePhoneAccountPage implements VcodeDialogFragment.CodeSubmitListener {
    /**
     * Region last picked in AreaCodeListActivity; it is set only by onActivityResult and stays
     * null when the saved or default region is used.
     */
    protected Region region;
    protected String regionName;
    /**
     * Area code sent with every SMS request and checked by isPhoneValid, for example "86" or
     * "886"; loadRegion or the region picker result fills it in.
     */
    protected String areaCode;
    protected boolean inspectFlag;
    /**
     * Phone number as it was when the latest request started; it is re-read from phoneInput before
     * each call and copied into the bundles handed to the next page.
     */
    protected String phoneNumber;
    protected EditText phoneInput;
    protected TextView submitButton;
    protected TextView regionView;
    protected ImageView clearButton;
    /**
     * Set when checkUserState reports false for this number. While it is set, getPageAction
     * returns 1 instead of the subclass action type, which changes both the biz type sent and the
     * isOverLimit check.
     */
    protected boolean verifyBlocked;
    /**
     * Code dialog created on the first showError and kept afterwards. It is dismissed but never
     * cleared, so once it exists requestSmsCode re-shows it instead of sending a new request.
     */
    private VcodeDialogFragment tipDialog;
    /**
     * Single callback passed to every SMS request in this class; each method ends the loading bar
     * and decides the next screen for one kind of outcome.
     */
    private LoginView smsCallback = new LoginView() {
        // Runs after a successful send: it toasts, hides the keyboard and opens the SMS verify
        // page with the phone, area code, flags and page action.
        @Override
        public void showLoading() {
            // Results can arrive after the fragment is detached; returning early avoids touching
            // host and getString, which fail without an attached activity.
            if (!AbstractPhoneFragment.this.isAdded()) {
                return;
            }

            if (tipDialog != null) {
                tipDialog.dismiss();
            }
            host.dismissLoadingBar();
            PassportSdk.getAccountStore().toast(host, StringRes.psdk_phone_email_register_vcodesuccess);
            AccountHelper.hideSoftInput(host);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
            bundle.putBoolean("isBaseLine", isBaseLine());
            bundle.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone());
            bundle.putInt("page_action_vcode", getPageAction());
            LoginManager.getInstance().setCancelled(false);
            // The verify-number page opens VERIFY_SMS_CODE2; every other page opens
            // VERIFY_SMS_CODE with the same bundle.
            if ("PhoneVerifyPhoneNum".equals(getPageName())) {
                host.openUIPage(org.velreren.android.video.ui.account.PhoneAccountActivity.UiPage.VERIFY_SMS_CODE2.ordinal(), bundle);
            } else {
                host.openUIPage(PhoneAccountActivity.UiPage.VERIFY_SMS_CODE.ordinal(), bundle);
            }
        }

        // Handles a server refusal that carries a code. The code is always reported as a pingback,
        // and the dialog shown depends on the page and the code.
        @Override
        public void showMessage(String fcode, String message) {
            if (!AbstractPhoneFragment.this.isAdded()) {
                return;
            }

            if (tipDialog != null) {
                tipDialog.dismiss();
            }
            host.dismissLoadingBar();
            Pingback.sendPsprt(getPingbackPage(), fcode);
            if ("P00159".equals(fcode)) {
                Pingback.sendAct("ar_hrisk_block");
            }

            // Only on the VerificationPhoneEntranceUI page do P00421 and P00422 get a single
            // OK-button dialog with their own pingbacks; every other combination falls to the
            // generic message dialog.
            if (!"VerificationPhoneEntranceUI".equals(getPageName())) {
                AccountDialogs.showMessageDialog(host, message, fcode, getPingbackPage());
            } else if ("P00421".equals(fcode)) {
                AccountDialogs.showSingleButtonDialog(host, message, getString(StringRes.psdk_btn_OK), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("psprt_P00421_1/1", getPingbackPage());
                    }
                });
                Pingback.sendAct("ver_versmstop");
            } else if ("P00422".equals(fcode)) {
                AccountDialogs.showSingleButtonDialog(host, message, getString(StringRes.psdk_btn_OK), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("psprt_P00422_1/1", getPingbackPage());
                    }
                });
                Pingback.sendAct("ver_vercounttop");
            } else {
                AccountDialogs.showMessageDialog(host, message, fcode, getPingbackPage());
            }
        }

        // Treated as a request timeout: it reports psprt_timeout and shows the network-failure
        // toast.
        @Override
        public void hideLoading() {
            if (!AbstractPhoneFragment.this.isAdded()) {
                return;
            }
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
            host.dismissLoadingBar();
            Pingback.sendActFrom("psprt_timeout", getPingbackPage());
            PassportSdk.getAccountStore().toast(host, StringRes.psdk_tips_network_fail_and_try);
        }

        // Handles a request for an extra code. The first time it creates and shows the code
        // dialog; later times it passes the error text into the dialog already held.
        @Override
        public void showError(String error) {
            if (!AbstractPhoneFragment.this.isAdded()) {
                return;
            }
            host.dismissLoadingBar();
            Pingback.sendActFrom("psprt_P00107", getPingbackPage());
            if (tipDialog != null) {
                tipDialog.showError(error);
            } else {
                tipDialog = VcodeDialogFragment.newInstance(getPageName(), getPingbackPage());
                tipDialog.show(host.getSupportFragmentManager(), getPageName());
            }
        }

        // Handles the send limit being reached; both branches below show the same over-limit tip
        // text.
        @Override
        public void showSuccess() {
            if (!AbstractPhoneFragment.this.isAdded()) {
                return;
            }
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
            host.dismissLoadingBar();
            Pingback.sendActFrom("psprt_P00174", getPingbackPage());
            // The confirm dialog appears for inspection or when isOverLimit holds, for example
            // page action 2 from the bind page. Any other action, such as 7 from the change page,
            // only gets a toast.
            if (inspectFlag || isOverLimit()) {
                CharSequence message = getString(StringRes.psdk_sms_over_limit_tips);
                Activity context = host;
                int strRes = StringRes.psdk_btn_cancel;
                OnClickListener cancelListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("psprt_P00174_1/2", getPingbackPage());
                        // Cancelling finishes the host activity only in the inspection flow;
                        // otherwise it sends just the pingback.
                        if (inspectFlag) {
                            host.finish();
                        }
                    }
                };
                int strRes2 = StringRes.psdk_sms_btn_use_up;
                // Confirming opens the VERIFY_UP_SMS page with the number, area code, inspection
                // flag and page action.
                OnClickListener confirmListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", phoneNumber);
                        bundle.putString("areaCode", areaCode);
                        bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
                        bundle.putInt("page_action_vcode", getPageAction());
                        LoginManager.getInstance().setCancelled(false);
                        host.openUIPage(org.velreren.android.video.ui.account.PhoneAccountActivity.UiPage.VERIFY_UP_SMS.ordinal(), bundle);
                        Pingback.sendActFrom("psprt_P00174_2/2", getPingbackPage());
                    }
                };
                AccountDialogs.createConfirmDialog(context, message, getString(strRes), cancelListener, getString(strRes2), confirmListener);
            } else {
                PassportSdk.getAccountStore().toast(host, StringRes.psdk_sms_over_limit_tips);
            }
            if ("VerificationPhoneEntranceUI".equals(getPageName())) {
                Pingback.sendAct("ver_smstop");
            }
        }

        // Sends the pingback and hands off to AccountHelper.startCaptchaVerify for the current
        // page with the value 2; onActivityResult handles request code 2 by resending with a
        // returned token.
        @Override
        public void showNetworkError() {
            host.dismissLoadingBar();
            Pingback.sendActFrom("psprt_P00107", getPingbackPage());
            AccountHelper.startCaptchaVerify(host, host.getCurrentUIPage(), 2);
        }
    };

    /**
     * Action code of the concrete page. getPageAction returns it unless verifyBlocked is set, and
     * it drives the biz type and isOverLimit.
     */
    protected abstract int getActionType();

    /**
     * Extra condition that subclasses can add to phone validation before submit is enabled; the
     * base accepts any state.
     */
    protected boolean isExtraValid() {
        return true;
    }

    /**
     * Default false; the value goes to the verify page in the showLoading bundle.
     */
    protected boolean isBaseLine() {
        return false;
    }

    /**
     * Default false; subclasses override it, and the value goes into the showLoading bundle as
     * isMdeviceChangePhone.
     */
    protected boolean isMdeviceChangePhone() {
        return false;
    }

    /**
     * Looks views up in contentView, so subclasses must set contentView first; the listeners
     * attached here keep submit enabled only for a valid number.
     */
    protected void initViews() {
        submitButton = (TextView) contentView.findViewById(IdRes.tv_submit);

        regionView = (TextView) contentView.findViewById(IdRes.phone_my_account_region_choice);
        regionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActFrom("psprt_region", getPingbackPage());
                AccountHelper.hideSoftInput(host);
                // Request code 0 is the code onActivityResult uses to read back the chosen region.
                startActivityForResult(new Intent(host, AreaCodeListActivity.class), 0);
            }
        });

        phoneInput = (EditText) contentView.findViewById(IdRes.et_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text. It is looked up below, which
                // works because the watcher first runs on a later edit.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // Submit state is recomputed on every edit; for example, with area code "86" it
                // turns on only at the 11th character.
                boolean enabled = isPhoneValid() && isExtraValid();
                submitButton.setEnabled(enabled);
            }
        });

        clearButton = (ImageView) contentView.findViewById(IdRes.img_delete_t);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText(null);
            }
        });
    }

    /**
     * Restores the last picked region from LoginPreferences. Both code and name must be non-empty;
     * otherwise the mode default is used: "886" with the Taiwan label in Taiwan mode, and "86"
     * with the mainland label otherwise.
     */
    protected void loadRegion() {
        String regionCode = LoginPreferences.getLastRegionCode();
        String regionName = LoginPreferences.getLastRegionName();
        if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(regionName)) {
            boolean isTaiwanMode = PassportSdk.getUserDataStore().isTaiwanMode();
            this.regionName = isTaiwanMode ? getString(StringRes.psdk_phone_my_setting_region_taiwan) : getString(StringRes.psdk_phone_my_setting_region_mainland);
            regionView.setText(this.regionName);
            areaCode = isTaiwanMode ? "886" : "86";
        } else {
            areaCode = regionCode;
            this.regionName = regionName;
            regionView.setText(this.regionName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            region = data.getParcelableExtra("region");
            // A null region leaves the current area code and label unchanged. Otherwise the new
            // values are also written to LoginPreferences, where loadRegion reads them next time.
            if (region != null) {
                areaCode = region.name;
                regionView.setText(region.code);
                // Validation depends on the area code, so the submit state is recomputed right
                // after it changes.
                submitButton.setEnabled(isPhoneValid() && isExtraValid());
                LoginPreferences.setLastRegionCode(areaCode);
                LoginPreferences.setLastRegionName(region.code);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            host.showLoginLoadingBar(host.getString(StringRes.psdk_loading_wait));
            phoneNumber = getPhoneInput();
            // data can be null here; the request then goes out with a null token.
            String token = data != null ? data.getStringExtra("token") : null;
            PassportAccountManager.getInstance().getSmsCodeWithToken(getBizType(), phoneNumber, areaCode, token, smsCallback);
        }
    }

    /**
     * Checks the number's user state before sending. A true result sends at once; false marks the
     * number blocked and sends only after the register protocol dialog is confirmed.
     */
    protected void requestVcode() {
        phoneNumber = getPhoneInput();
        host.showLoginLoadingBar(host.getString(StringRes.psdk_loading_wait));
        PassportApi.checkUserState(areaCode, phoneNumber, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean flag) {
                if (flag) {
                    // verifyBlocked is cleared before requestSmsCode runs, because getSmsCode reads
                    // the page action during that call. A blocked flag left from an earlier
                    // attempt therefore no longer applies here.
                    verifyBlocked = false;
                    // Passes false because the loading bar shown before the check is still up.
                    requestSmsCode(false);
                } else {
                    verifyBlocked = true;
                    // The bar is dismissed while the dialog waits, which is why the confirm path
                    // goes through sendSmsCode to show it again.
                    host.dismissLoadingBar();
                    AccountDialogs.showRegisterProtocolDialog(host, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendSmsCode();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object object) {
                host.dismissLoadingBar();
                // A String failure is a message to display; anything else is treated as a network
                // problem.
                if (object instanceof String) {
                    AccountDialogs.showOkDialog(host, (String) object, (DialogInterface.OnDismissListener) null);
                } else {
                    ToastUtil.showToast(host, StringRes.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Entry point for the submit buttons; it always shows the loading bar, since no earlier step
     * has.
     */
    protected void sendSmsCode() {
        requestSmsCode(true);
    }

    /**
     * showLoading is false only when the caller already shows the bar.
     */
    protected void requestSmsCode(boolean showLoading) {
        // Once showError has created the code dialog, this only shows it again and sends nothing;
        // the next send goes through onCodeEntered with the code the user types.
        if (tipDialog != null) {
            tipDialog.show(host.getSupportFragmentManager(), getPageName());
        } else {
            AccountHelper.hideSoftInput(getActivity());
            if (showLoading) {
                host.showLoginLoadingBar(host.getString(StringRes.psdk_loading_wait));
            }
            phoneNumber = getPhoneInput();
            PassportAccountManager.getInstance().getSmsCode(getBizType(), phoneNumber, areaCode, smsCallback);
        }
    }

    /**
     * Called by the code dialog with the typed code. It resends with that code and a null token,
     * reusing smsCallback so a wrong code comes back to showError.
     */
    @Override
    public void onCodeEntered(String code) {
        AccountHelper.hideSoftInput(getActivity());
        host.showLoginLoadingBar(host.getString(StringRes.psdk_loading_wait));
        phoneNumber = getPhoneInput();
        PassportAccountManager.getInstance().getSmsCodeWithCaptcha(getBizType(), phoneNumber, areaCode, code, null, smsCallback);
    }

    /**
     * True for page actions 2 to 5. The bind page (2) gets the confirm dialog in showSuccess,
     * while a blocked number (1) or the change page (7) does not.
     */
    private boolean isOverLimit() {
        int pageAction = getPageAction();
        return pageAction == 4 || pageAction == 5 || pageAction == 3 || pageAction == 2;
    }

    /**
     * Length rule by area code: exactly 11 characters for "86", exactly 10 for "886", and any
     * non-empty text otherwise. Characters are counted as typed, with no digit check.
     */
    protected boolean isPhoneValid() {
        return "86".equals(areaCode) ? getPhoneInput().length() == 11 : "886".equals(areaCode) ? getPhoneInput().length() == 10 : getPhoneInput().length() != 0;
    }

    /**
     * Biz type sent with every SMS request, mapped from the current page action, so setting
     * verifyBlocked changes it.
     */
    private int getBizType() {
        return LoginTypeMapper.mapLoginTypeToCode(getPageAction());
    }

    protected String getPhoneInput() {
        return phoneInput.getText().toString();
    }

    // a blocked user state forces page action 1
    private int getPageAction() {
        return verifyBlocked ? 1 : getActionType();
    }
}
