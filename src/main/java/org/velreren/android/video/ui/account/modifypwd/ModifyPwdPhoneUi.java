/*
 * Phone page of the password-change flow: shows the bound, masked phone when one exists, and
 * otherwise leaves the inherited phone input and region picker for the user. KEY_INSPECT_FLAG is
 * taken from the host's transform data on first creation and carried across recreation through the
 * saved-state bundle. On submit, call type 1 opens the inspect-safe page with the phone, area code
 * and action type, and every other type sends the SMS code through the inherited sendSmsCode.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.mdevice.DeviceManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity.UiPage;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.phone.AbstractPhoneFragment;

public class ModifyPwdPhoneUi extends AbstractPhoneFragment {


    private TextView phoneText;

    @Override
    protected int getLayoutId() {
        return org.velreren.android.video.ui.account.AccountResources.LayoutRes.psdk_get_sms_code;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // A null saved state means first creation, so the flag comes from the host; after
        // recreation it comes from the value written in onSaveInstanceState.
        if (savedInstanceState == null) {
            this.isOverLimit();
        } else {
            this.inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        // Runs after the flag is settled; initViews replaces the submit listener and may hide the
        // inherited input views.
        initViews();
        loadRegion();
        AccountHelper.showSoftInput(phoneInput,host);
        this.reportPageShow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG",inspectFlag);
    }

    /**
     * Reads the flag only when the host's transform data is a Bundle; in any other case
     * inspectFlag keeps its current value.
     */
    private void isOverLimit() {
        Object object = host.getTransformData();
        if (object != null && object instanceof Bundle) {
            inspectFlag = ((Bundle)object).getBoolean("KEY_INSPECT_FLAG");
        }
    }

    @Override
    public void initViews() {
        // super.initViews runs first; the fields used below (phoneInput, regionView, clearButton,
        // submitButton) are inherited.
        super.initViews();
        phoneText = (TextView) contentView.findViewById(org.velreren.android.video.ui.account.AccountResources.IdRes.tv_modifypwd_phone);
        String phone = PassportUserUtils.getPhone();
        String areaCode = PassportUserUtils.getAreaCode();
        // With a bound phone and area code nothing needs typing, so the input, region, clear
        // button and divider are hidden and submit is enabled at once.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(areaCode)) {
            phoneText.setVisibility(View.VISIBLE);
            phoneInput.setVisibility(View.GONE);
            regionView.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            phoneInput.setVisibility(View.GONE);
            contentView.findViewById(AccountResources.IdRes.line_phone).setVisibility(View.GONE);
            phone = AccountTextUtils.maskPhoneWithRegion(areaCode, phone);
            String phoneText_html = String.format(getString(org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_modify_pwd_phone_bind), new Object[]{phone});
            // The formatted string is parsed as HTML before display, so markup in the resource is
            // rendered.
            phoneText.setText(Html.fromHtml(phoneText_html));
            submitButton.setEnabled(true);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pingback.sendActFrom("get_sms", getPingbackPage());
                // Type 1 hides the keyboard and opens the inspect-safe page instead of sending the
                // SMS directly.
                if(DeviceManager.getInstance().getModifyPwdCall().type == 1) {
                    AccountHelper.hideSoftInput(ModifyPwdPhoneUi.this.getActivity());
                    getBizType();
                }else {
                    sendSmsCode();
                }
            }
        });
    }

    /**
     * Packs the phone from getPhoneInput, the inherited areaCode field and action type 8 into the
     * bundle for the inspect-safe page.
     */
    private void getBizType() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneInput());
        bundle.putString("areaCode", this.areaCode);
        bundle.putInt("page_action_vcode", getActionType());
        this.host.openUIPage(UiPage.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }
    @Override
    protected String getPhoneInput() {
        // The bound phone wins; only when none is stored does the typed input from the superclass
        // count.
        String phone = PassportUserUtils.getPhone();
        return TextUtils.isEmpty(phone) ? super.getPhoneInput() : phone;
    }

    @Override
    protected int getActionType() {
        return 8;
    }

    @Override
    protected String getPingbackPage() {
        return "al_findpwd_phone";
    }

    @Override
    protected String getPageName() {
        return "ModifyPwdPhoneUI";
    }
}
