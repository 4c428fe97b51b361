/*
 * Entry page of the password-change flow, offering two routes: an SMS code to the bound phone, or
 * email. On view creation it binds the two buttons, labels them with the masked phone and email
 * read from PassportUserUtils, and reports a page show. Each resume makes the three texts visible;
 * when the modify-password call type is 5 and device password editing is open, it first replaces
 * itself with the apply page. Clicks choose between binding a phone, sending the SMS code through
 * the inherited sendSmsCode, entering a phone by hand, or going to the email page.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.mdevice.DeviceManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity.UiPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.phone.AbstractPhoneFragment;

public class ModifyPwdEntranceUi extends AbstractPhoneFragment implements View.OnClickListener {

    /**
     * Second button (tv_submit2); like submitButton it uses this fragment as its click listener.
     */
    private TextView emailEntry;
    private TextView modifyPwdText;

    @Override
    protected int getLayoutId() {
        return org.velreren.android.video.ui.account.AccountResources.LayoutRes.psdk_modifypwd_entrance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView must be set before getBizType, because getBizType looks the views up from
        // it.
        contentView = view;
        // Must run before isOverLimit, which writes into submitButton and emailEntry; reversing
        // the order would dereference null fields.
        getBizType();
        this.isOverLimit();
        this.reportPageShow();
    }

    /**
     * Stores the bound phone and area code in the inherited fields, then builds the button labels.
     * The phone label is only replaced when both values are non-empty, and the email label only
     * when an email exists; otherwise each button keeps its layout text.
     */
    private void isOverLimit() {
        phoneNumber = PassportUserUtils.getPhone();
        areaCode = PassportUserUtils.getAreaCode();
        String email = PassportUserUtils.getEmail();
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(areaCode)) {
            // The masked number becomes the sole format argument of the phone label resource; the
            // email below is handled the same way.
            String maskedPhone = AccountTextUtils.maskPhoneWithRegion(areaCode, phoneNumber);
            String phoneText  = this.getString(org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_modify_pwd_entrance_phone_full);
            phoneText = String.format(phoneText, new Object[]{maskedPhone});
            submitButton.setText(phoneText);
        }

        if (!TextUtils.isEmpty(email)) {
            email = AccountTextUtils.maskEmail(email);
            String emailText = this.getString(org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_modify_pwd_entrance_email_full);
            emailText = String.format(emailText, new Object[]{email});
            emailEntry.setText(emailText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Call type 5 is the only case handled here. The loading bar is shown and dismissed in the
        // same pass on both branches, and only an open device edit switch leads to the apply page.
        if(DeviceManager.getInstance().getModifyPwdCall().type == 5) {
            host.showLoginLoadingBar(getString(
                    org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_loading_wait));

            if (AccountHelper.isDeviceEditPwdOpen()) {
                host.dismissLoadingBar();
                host.replaceUIPage(UiPage.MODIFY_PWD_APPLY.ordinal(), true, null);
            } else {
                host.dismissLoadingBar();
           }
        }
        // These texts are made visible on every resume, including after a return from another
        // page.
        submitButton.setVisibility(View.VISIBLE);
        emailEntry.setVisibility(View.VISIBLE);
        modifyPwdText.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the three texts and registers this fragment as click listener for the two buttons
     * only; modifyPwdText is display-only.
     */
    private void getBizType() {
        submitButton = (TextView) contentView.findViewById(AccountResources.IdRes.tv_submit);
        emailEntry = (TextView) contentView.findViewById(AccountResources.IdRes.tv_submit2);
        modifyPwdText = (TextView) contentView.findViewById(AccountResources.IdRes.tv_modifypwd_text);
        submitButton.setOnClickListener(this);
        emailEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AccountResources.IdRes.tv_submit) {
            Pingback.sendActFrom("psprt_go2sms", getPingbackPage());
            // Checked in order: logged in with no phone opens phone binding; a known phone and
            // area code sends the SMS code straight away; any other case opens manual phone entry.
            // For example, a logged-out user with no stored phone lands on MODIFY_PWD_PHONE.
            if (PassportSdk.isLoggedIn() && TextUtils.isEmpty(PassportUserUtils.getPhone())) {
                host.openUIPage(UiPage.BIND_PHONE_NUMBER.ordinal());
            } else if (!TextUtils.isEmpty(PassportUserUtils.getPhone()) && !TextUtils.isEmpty(PassportUserUtils.getAreaCode())) {
                sendSmsCode();
            } else{
                host.openUIPage(UiPage.MODIFY_PWD_PHONE.ordinal());
            }
        } else if (id == AccountResources.IdRes.tv_submit2) {
            Pingback.sendActFrom("psprt_go2mil", getPingbackPage());
            // A logged-in user whose email is not activated gets a message dialog and stays here;
            // logged-out users, or users with an active email, open the email page.
            if (PassportSdk.isLoggedIn() && !PassportUserUtils.isEmailActivated()) {
                AccountDialogs.showMessageDialog(host, getString(org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_modify_pwd_entrance_noemail), null, "");
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG",true);
                bundle.putInt("page_action_vcode",8);
                host.openUIPage(PhoneAccountActivity.UiPage.MODIFY_PWD_EMAIL.ordinal());
            }
        }
    }

    @Override
    protected String getPingbackPage() {
        return "al_findpwd";
    }

    @Override
    protected String getPageName() {
        return "ModifyPwdEntranceUI";
    }

    @Override
    protected int getActionType() {
        // Action type 8, the same value that ModifyPwdPhoneUi reports.
        return 8;
    }

    @Override
    protected String getPhoneInput() {
        return PassportUserUtils.getPhone();
    }
}
