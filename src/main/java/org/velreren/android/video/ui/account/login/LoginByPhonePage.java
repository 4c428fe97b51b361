/*
 * Runs a phone-number login screen in which the login button is enabled only when both the number
 * and the base page's pwdEdit field are usable. Text watchers on both fields and the region result
 * recompute the button from phoneInputFilled and isPhoneInputValid, which depends on areaCode. The
 * region picker launches AreaCodeListActivity; onActivityResult stores the returned region in
 * areaCode, the label and LoginPreferences, and restoreRegion reads it back on the next creation.
 * The getters hand the area code, region label and typed number to BasePhoneLoginPage.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class LoginByPhonePage extends BasePhoneLoginPage {

    /**
     * 区号
     */
    private String areaCode;

    /**
     * 区域名称
     */
    private TextView regionView;

    /**
     * 清空按钮
     */
    private ImageView clearButton;

    /**
     * 号码输入框
     */
    private EditText phoneEditText;

    /**
     * 验证码输入框是否已填写
     */
    private boolean phoneInputFilled;

    @Override
    protected int getLayoutId() {
        // Side effect: the page name is registered with LoginManager whenever the layout is
        // requested.
        LoginManager.getInstance().setAccountName(getPageName());

        return AccountResources.LayoutRes.psdk_login_phone;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPhoneViews();
        restoreRegion();
        ImageView logoImage = (ImageView) contentView.findViewById(AccountResources.IdRes.iv_icon_logo);
        // The logo drawable comes from the SDK network config, not from this layout.
        logoImage.setImageDrawable(PassportSdk.getNetworkConfig().getLogoDrawable());
        AccountViewUtils.applyLogoStyle(logoImage);
        reportPageShow();
    }

    /**
     * 初始化view
     */
    public void bindPhoneViews() {
        regionView = (TextView) contentView.findViewById(AccountResources.IdRes.phone_my_account_region_choice);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActFrom("psprt_region", getPingbackPage());
                AccountHelper.hideSoftInput(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(intent, 0);
            }
        });

        clearButton = (ImageView) contentView.findViewById(AccountResources.IdRes.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the phone watcher, which hides this button and disables login.
                phoneEditText.setText(null);
            }
        });
        TextView tvProtocol = (TextView) contentView.findViewById(AccountResources.IdRes.psdk_tv_protocol);
        // Uses the default protocol text, unlike the carrier protocol on the mobile page.
        AccountHelper.setDefaultProtocol(activity, tvProtocol);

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
                // The clear button is visible only while the field holds text.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // when phone edit input change, if verification code filled, update both edit state
                loginButton.setEnabled(phoneInputFilled && isPhoneInputValid());

            }
        });

        // pwdEdit, clearPwdButton and loginButton come from the base page.
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearPwdButton.setVisibility(View.VISIBLE);
                } else {
                    clearPwdButton.setVisibility(View.GONE);
                }

                if (s != null) {
                    // phoneInputFilled is true once pwdEdit holds any character; an empty field
                    // disables login regardless of the number.
                    phoneInputFilled = (s.toString().length() != 0);
                    loginButton.setEnabled(phoneInputFilled && isPhoneInputValid());
                }
            }
        });

        // phoneInputFilled starts false, so the button starts disabled, and isPhoneInputValid is
        // not reached before restoreRegion sets areaCode.
        updateSubmitState();
    }

    @Override
    public void onHiddenChanged(boolean visibility) {
        super.onHiddenChanged(visibility);
        // A false argument means the page is being shown again, so the button state is recomputed
        // from the current inputs and region.
        if (!visibility) {
            updateSubmitState();
        }
    }

    /**
     * The single rule behind every enable call: the second field is filled and the number passes
     * isPhoneInputValid.
     */
    private void updateSubmitState() {
        loginButton.setEnabled(phoneInputFilled && isPhoneInputValid());
    }

    /**
     * phone edit input is valid when it is a phone number, or has the length expected for the selected area code
     * @return true if the phone input is valid
     */
    private boolean isPhoneInputValid() {
        boolean result;
        if (phoneEditText.length() != 0 && StringUtils.isPhoneNumber(phoneEditText.getText().toString())) {
            result = true;
        } else {
            // Fallback by region: with "86", 11 characters pass and 10 fail; with "886", exactly
            // 10 pass; any other code accepts any non-empty text.
            if ("86".equals(areaCode)) {
                result = phoneEditText.length() == 11;
            } else if ("886".equals(areaCode)) {
                result = phoneEditText.length() == 10;
            } else {
                result = phoneEditText.length() != 0;
            }
        }
        return result;
    }

    /**
     * 恢复用户上次选择的区号
     */
    private void restoreRegion() {
        String lastAreaCode = LoginPreferences.getLastRegionCode();
        String lastRegionName = LoginPreferences.getLastRegionName();
        // Both the saved code and the saved name must be non-empty to be reused; otherwise Taiwan
        // mode picks "886" and the Taiwan label, else "86" and the mainland label.
        if (!TextUtils.isEmpty(lastAreaCode) && !TextUtils.isEmpty(lastRegionName)) {
            areaCode = lastAreaCode;
            regionView.setText(lastRegionName);
        } else {
            boolean isTw = PassportSdk.getUserDataStore().isTaiwanMode();
            regionView.setText(isTw ? AccountResources.StringRes.psdk_phone_my_setting_region_taiwan : AccountResources.StringRes.psdk_phone_my_setting_region_mainland);
            areaCode = isTw ? "886" : "86";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for request 0 with RESULT_OK; a cancelled picker leaves the region
        // unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                // The region's name field becomes areaCode and its code field becomes the label,
                // and the button is rechecked against the new region.
                areaCode = region.name;
                loginButton.setEnabled(phoneInputFilled && isPhoneInputValid());
                regionView.setText(region.code);

                // Persisted so restoreRegion shows this choice next time the page is created.
                LoginPreferences.setLastRegionCode(areaCode);
                LoginPreferences.setLastRegionName(region.code);
            }
        }
    }

    @Override
    protected String getAreaCode() {
        return areaCode;
    }

    @Override
    protected String getAreaName() {
        // The area name is read back from the label, so it matches whatever restoreRegion or the
        // picker last displayed.
        return regionView.getText().toString();
    }

    @Override
    protected String getPhoneNumber() {
        return phoneEditText.getText().toString();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected Fragment getOtherWayFragment() {
        // This page itself serves as the other-way fragment.
        return this;
    }

    @Override
    protected String getPingbackPage() {
        return "account_login";
    }

    /**
     * Used by getPageName and, through it, the account name set in getLayoutId.
     */
    private static final String TAG = "LoginByPhoneUI";
}
