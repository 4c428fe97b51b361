/*
 * Re-login page for a saved phone account, where submit asks the parent phone fragment to send an
 * SMS verification code. The saved user info provides the avatar, the phone number and the area
 * code, and a stored fingerprint phone number takes precedence over the saved account number. In
 * onViewCreated, isOverLimit reads fromFinger from the host's transform data, and initViews binds
 * the views that getBizType then fills. navigateToLogin then uses the resolved phoneNumber to
 * start either fingerprint verification or fingerprint login. getPhoneInput hands phoneNumber to
 * the parent instead of reading an input field.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.phone.AbstractPhoneFragment;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.CommunicationManager;

public class SmsLoginFragment extends AbstractPhoneFragment implements View.OnClickListener {

    private PDraweeView avatarView;

    private TextView accountNameView;

    protected TextView helpView;

    private TextView changeLoginView;

    private OtherWayView otherWayView;

    /**
     * True only when the host's transform data is a Bundle whose KEY_FINGER_FROM int equals 30002.
     */
    private boolean fromFinger = false;

    @Override
    protected int getLayoutId() {
        LoginManager.getInstance().setAccountName("LoginByResmsUI");
        return AccountResources.LayoutRes.psdk_login_resms;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        isOverLimit();
        // initViews must run before getBizType, which writes into avatarView and accountNameView.
        initViews();
        getBizType();
        PassportSdk.getUserDataStore().listener().onLoginUiCreated(host.getIntent(), getPingbackPage());
        reportPageShow();
        // Runs last, so phoneNumber has already been resolved by getBizType.
        navigateToLogin(host);
    }

    /**
     * Uses the phone number to verify a fingerprint when the page was opened from the fingerprint
     * flow, and otherwise starts fingerprint login.
     */
    protected void navigateToLogin(AccountBaseActivity activity) {
        if(fromFinger){
            FingerLoginHelper.verifyFingerAuth(activity, phoneNumber);
        } else {
            FingerLoginHelper.launchFingerLogin(activity, true);
        }
    }

    private void isOverLimit() {
        Object transformData = host.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle data = (Bundle) transformData;
            // Bundle.getInt returns 0 for a missing key, so a Bundle without the key leaves
            // fromFinger false.
            fromFinger = data.getInt("KEY_FINGER_FROM") == 30002;
        }
    }

    private void getBizType() {
        UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule()
                .getMessage(PassportExBean.obtain(101));
        // The saved icon is used only when it is non-empty; otherwise the default login image is
        // shown.
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getLastIcon())) {
            avatarView.setImageURI(Uri.parse(userInfo.getLastIcon()));
        } else {
            avatarView.setImageResource(AccountResources.DrawableRes.psdk_my_main_login_img);
        }

        // Example: when a fingerprint phone number is stored, it is used even if UserInfo carries
        // a different account.
        String finger = PassportUserUtils.getFingerPhoneNum();
        if (!TextUtils.isEmpty(finger)) {
            phoneNumber = finger;
        } else if (userInfo != null) {
            // Without saved UserInfo, phoneNumber and areaCode keep their current values.
            phoneNumber = userInfo.getUserAccount();
        }
        if (userInfo != null) {
            areaCode = userInfo.getAreaCode();
        }
        // Shows the number masked according to areaCode, never the raw phoneNumber.
        accountNameView.setText(getPageAction());
    }

    private String getPageAction() {
        return AccountTextUtils.maskPhoneWithRegion(areaCode, phoneNumber);
    }

    @Override
    public void initViews() {
        final TextView agreement = (TextView) contentView.findViewById(AccountResources.IdRes.psdk_tv_protocol);
        AccountHelper.setDefaultProtocol(host, agreement);

        avatarView = (PDraweeView) contentView.findViewById(AccountResources.IdRes.phone_avatar_icon);
        accountNameView = (TextView) contentView.findViewById(AccountResources.IdRes.tv_relogin_name);
        submitButton = (TextView) contentView.findViewById(AccountResources.IdRes.tv_submit);
        changeLoginView = (TextView) contentView.findViewById(AccountResources.IdRes.tv_chg_login);
        helpView = (TextView) contentView.findViewById(AccountResources.IdRes.tv_help);

        submitButton.setOnClickListener(this);
        changeLoginView.setOnClickListener(this);
        if (PassportSdk.getSdkConfig().isShowHelpFeedback()) {
            helpView.setOnClickListener(this);
        } else {
            // Hides the divider line along with the help link.
            contentView.findViewById(AccountResources.IdRes.line_help).setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
        }

        otherWayView = (OtherWayView) contentView.findViewById(AccountResources.IdRes.other_way_view);
        otherWayView.setFragment(this);
        addRegisterButton();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == AccountResources.IdRes.tv_submit) {
            Pingback.sendActFrom("sl_login", getPingbackPage());
            // requestVcode comes from AbstractPhoneFragment and works with the number returned by
            // getPhoneInput.
            requestVcode();
        } else if (vId == AccountResources.IdRes.tv_chg_login) {
            Pingback.sendActFrom("psprt_other", getPingbackPage());
            openLoginPage();
        } else if (vId == AccountResources.IdRes.tv_help) {
            Pingback.sendActFrom("psprt_help", getPingbackPage());
            PassportSdk.getUserDataStore().startOnlineServiceActivity(host);
        }
    }

    @Override
    protected int getActionType() {
        return 5;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (otherWayView != null) {
            otherWayView.cancelPendingCallbacks();
        }
    }

    @Override
    protected String getPingbackPage() {
        return "re_sms_login";
    }

    @Override
    protected String getPageName() {
        return "LoginByResmsUI";
    }

    @Override
    protected String getPhoneInput() {
        // Returns the number resolved in getBizType, since this page has no editable phone field.
        return phoneNumber;
    }
}
