/*
 * Re-login page for an account whose last login used a social provider. It shows the saved avatar
 * and account and reads the last login way. It then either sets up a single submit button for that
 * provider or replaces itself with the SMS login page. The chosen provider is stored as a Byte tag
 * on submitContainer, and onSubmitClicked reads that tag to call the matching login method of
 * OtherWayView. OtherWayView also receives activity results and cancels its pending callbacks on
 * destroy.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * 第三方登陆
 */
public class SocialLoginFragment extends BasePhoneAccountPage {

    private PDraweeView avatarView;

    private TextView accountNameView;

    private TextView submitView;

    private View submitContainer;

    /**
     * Supplies both the provider availability checks used in processResnsOther and the login calls
     * made on submit.
     */
    private OtherWayView otherWayView;

    @Override
    protected int getLayoutId() {
        LoginManager.getInstance().setAccountName("LoginByResnsUI");
        return AccountResources.LayoutRes.psdk_login_resns;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        initViews();
        // Must follow initViews, because it configures submitView and submitContainer and queries
        // otherWayView.
        applyLoginType();
        PassportSdk.getUserDataStore().listener().onLoginUiCreated(host.getIntent(), getPingbackPage());
        reportPageShow();
        checkFingerLogin(host);
    }

    protected void checkFingerLogin(Activity activity) {
        PhoneAccountActivity pAct = (PhoneAccountActivity) activity;
        FingerLoginHelper.launchFingerLoginDefault(pAct);
    }

    private void applyLoginType() {
        UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule()
                .getMessage(PassportExBean.obtain(101));
        if (!StringUtils.isEmpty(userInfo.getLastIcon())) {
            avatarView.setImageURI(Uri.parse(userInfo.getLastIcon()));
        } else {
            avatarView.setImageResource(AccountResources.DrawableRes.psdk_my_main_login_img);
        }

        accountNameView.setText(userInfo.getUserAccount());
        String loginType = LoginPreferences.getLastLoginWay();
        // The page switches to SMS login when no last login way is stored. Short-circuiting means
        // processResnsOther runs only for a non-empty value, and it configures the button as a
        // side effect.
        if (!StringUtils.isNotEmpty(loginType) || processResnsOther(loginType)) {
            host.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_SMS.ordinal(), true, null);
        }
    }

    /**
     * Maps the stored login way to a submit tag and returns true when the SMS page should be shown
     * instead. Example: "29" with the provider available sets tag 1 and returns false; "abc" fails
     * to parse, stays 0, hits default and returns true.
     */
    private boolean processResnsOther(String loginType) {
        boolean showSmsUI = false;
        int loginTypeValue = 0;
        try {
            // A non-numeric value leaves 0, which falls through to the default case.
            loginTypeValue = Integer.parseInt(loginType);
        } catch (Exception e) {
        }

        switch (loginTypeValue) {
            case 29:
                if (!otherWayView.isWxAvailable(false)) {
                    showSmsUI = true;
                } else {
                    // The cast to byte makes the autoboxed tag a Byte, which is what
                    // onSubmitClicked checks with instanceof.
                    submitContainer.setTag((byte) 1);
                    submitView.setText(AccountResources.StringRes.psdk_resns_wx);
                    submitView.setCompoundDrawablesWithIntrinsicBounds(AccountResources.DrawableRes.psdk_icon_resns_wx, 0, 0, 0);
                }
                break;
            case 2:
                if (!otherWayView.isWeiboLoginAvailable()) {
                    showSmsUI = true;
                } else {
                    submitContainer.setTag((byte) 3);
                    submitView.setText(AccountResources.StringRes.psdk_resns_wb);
                    submitView.setCompoundDrawablesWithIntrinsicBounds(AccountResources.DrawableRes.psdk_icon_resns_wb, 0, 0, 0);
                }
                break;
            case 1:
                // Unlike the other cases, case 1 sets its button with no availability check.
                submitContainer.setTag((byte) 4);
                submitView.setText(AccountResources.StringRes.psdk_resns_bd);
                submitView.setCompoundDrawablesWithIntrinsicBounds(AccountResources.DrawableRes.psdk_icon_resns_bd, 0, 0, 0);
                break;
            case 4:
                if (!otherWayView.isQqLoginAvailable()) {
                    showSmsUI = true;
                } else {
                    submitContainer.setTag((byte) 2);
                    submitView.setText(AccountResources.StringRes.psdk_resns_qq);
                    submitView.setCompoundDrawablesWithIntrinsicBounds(AccountResources.DrawableRes.psdk_icon_resns_qq, 0, 0, 0);
                }
                break;
            default:
                showSmsUI = true;
                break;
        }
        return showSmsUI;
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // Android passes true when the fragment becomes hidden, so this branch re-adds the
        // register button when the page is shown again.
        if (!isVisibleToUser) {
            addRegisterButton();
        }
    }

    public void initViews() {
        final TextView agreement = (TextView) contentView.findViewById(AccountResources.IdRes.psdk_tv_protocol);
        AccountHelper.setDefaultProtocol(host, agreement);

        avatarView = (PDraweeView) contentView.findViewById(AccountResources.IdRes.phone_avatar_icon);
        accountNameView = (TextView) contentView.findViewById(AccountResources.IdRes.tv_relogin_name);
        submitView = (TextView) contentView.findViewById(AccountResources.IdRes.tv_submit);
        submitContainer = contentView.findViewById(AccountResources.IdRes.rl_submit);
        submitContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onSubmitClicked();
            }
        });

        otherWayView = (OtherWayView) contentView.findViewById(AccountResources.IdRes.other_way_view);
        otherWayView.setFragment(this);
        addRegisterButton();
    }

    private void onSubmitClicked() {
        // Without a Byte tag, which happens when processResnsOther chose the SMS page, a click
        // does nothing.
        Object tag = submitContainer.getTag();
        if (tag instanceof Byte) {
            byte type = (byte) tag;
            // Tags 1 to 4 are the values set in processResnsOther; each calls one OtherWayView
            // login method.
            switch (type) {
                case 1:
                    otherWayView.loginWithWechat(host, false);
                    break;
                case 2:
                    otherWayView.loginWithQq((Activity) host);
                    break;
                case 3:
                    otherWayView.startFacebookLogin(host);
                    break;
                case 4:
                    otherWayView.loginWithXiaomi(host);
                    break;
                default:
                    break;
            }
        }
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
        return "re_sns_login";
    }

    @Override
    protected String getPageName() {
        return "LoginByResnsUI";
    }
}
