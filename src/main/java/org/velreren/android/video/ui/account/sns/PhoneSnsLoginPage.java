/*
 * Login page for a third-party account. onViewCreated takes the SNSType the activity passed as
 * transform data, finishing the activity if there is none. It then sets up the title bar and
 * starts the web-view login for that type. The ThirdPartyCallback receives the outcome: each
 * branch dismisses the loading bar, then opens another account page or shows a dialog or toast.
 * Because the callback is registered only after snsType is checked, its methods read
 * snsType.login_type without a null check.
 */
package org.velreren.android.video.ui.account.sns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login.BaseLoginPage;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class PhoneSnsLoginPage extends BaseLoginPage {
    private SNSType snsType;
    private ThirdpartyWebView webView;

    private ThirdPartyCallback loginCallback = new ThirdPartyCallback() {
        @Override
        public void onStart() {
            activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_login));
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onSyncSuccess() {
            // The login type is saved as both the account type and the last login way. A pingback
            // then follows for five of the types; the others send none.
            activity.dismissLoadingBar();
            PassportUserUtils.setAccountType(snsType.login_type);
            LoginPreferences.setLastLoginWay(String.valueOf(snsType.login_type));
            switch (snsType.login_type) {
                case 28: //facebook
                    Pingback.sendAct("mba3rdlgnok_fb");
                    break;
                case 2: //weibo
                    Pingback.sendAct("mba3rdlgnok_wb");
                    break;
                case 5: //alipay
                    Pingback.sendAct("mba3rdlgnok_zfb");
                    break;
                case 4: //qq
                    Pingback.sendAct("mba3rdlgnok_QQ");
                    break;
                case 32: //google
                    Pingback.sendAct("mba3rdlgnok_gg");
                    break;
                default:
                    break;
            }
            PassportSdk.getAccountStore().toast(activity, activity.getString(
                AccountResources.StringRes.psdk_sns_login_success,
                activity.getString(AccountHelper.getSnsTitleRes(snsType.login_type))));
            // When the login action is not 1 and isPhoneBound returns true, the bind-phone page
            // replaces this one. Otherwise goToNextPage runs the fingerprint registration guide.
            if (PassportUserUtils.getLoginAction() != 1 && AccountHelper.isPhoneBound()) {
                activity.replaceUIPage(PhoneAccountActivity.UiPage.BIND_PHONE_NUMBER.ordinal(), true, null);
            } else {
                goToNextPage();
            }
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onFailure() {
            activity.dismissLoadingBar();
            PassportSdk.getAccountStore().toast(activity, activity.getString(
                AccountResources.StringRes.psdk_sns_login_fail,
                activity.getString(AccountHelper.getSnsTitleRes(snsType.login_type))));
            // A failure to open the phone login page is only logged, leaving the user here after
            // the failure toast.
            try {
                activity.openUIPage(PhoneAccountActivity.UiPage.LOGIN_PHONE.ordinal());
            } catch (Exception e) {
                LogBuffer.logFormat("PhoneSNSLogin", "openUIPage:%s", e.getMessage());
            }
        }

        @Override
        public void onAccountLocked() {
            activity.dismissLoadingBar();
            final Bundle bundle = new Bundle();
            // The device verification page is told this is not a primary-device setup.
            bundle.putBoolean("isSetPrimaryDevice", false);
            activity.openUIPage(PhoneAccountActivity.UiPage.VERIFY_DEVICE.ordinal(), bundle);
        }

        @Override
        public void onTokenExpired() {
            activity.dismissLoadingBar();
            activity.openUIPage(PhoneAccountActivity.UiPage.VERIFY_DEVICE_H5.ordinal());
        }

        @Override
        public void onRedirect(String url) {
            activity.dismissLoadingBar();
            AccountDialogs.showUnproDeviceLoginDialog(activity, url, getPingbackPage());
        }

        @Override
        public void onPasswordRequired() {
            // If isAdded() returns false, the loading bar stays visible and no page is opened.
            if(isAdded()){
                activity.dismissLoadingBar();
                // The login is marked cancelled and unfinished before the verification entrance
                // page opens.
                LoginManager.getInstance().setCancelled(true);
                LoginManager.getInstance().setFinished(false);
                activity.openUIPage(PhoneAccountActivity.UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
            }
        }

        @Override
        public void onVerifyRequired(String title, String msg) {
            activity.dismissLoadingBar();
            // Only the message is shown; the title argument is not used.
            AccountDialogs.showSilentOkDialog(activity, msg, null);
        }

        @Override
        public void onWarning(String code, String msg) {
            activity.dismissLoadingBar();
            // code and msg are not used. The dialog always gets an empty URL and a null pingback
            // page, unlike in onRedirect.
            AccountDialogs.showUnproDeviceLoginDialog(activity, "", null);
        }
    };

    @Override
    protected void goToNextPage() {
        FingerLoginHelper.guideFingerRegister(activity);
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_sns_webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;

        // Anything other than an SNSType leaves snsType null, and the activity is finished before
        // the web view is touched.
        Object paramsTmp = activity.getTransformData();
        if (paramsTmp instanceof SNSType) {
            snsType = (SNSType) paramsTmp;
        }
        if (snsType == null) {
            activity.finish();
            return;
        }
        setupTitleBar();

        webView = (ThirdpartyWebView) contentView.findViewById(AccountResources.IdRes.thirdpartyWebView);
        webView.setThirdpartyLoginCallback(loginCallback);
        webView.loginThirdparty(snsType.login_type);

        AccountViewUtils.applyPageStyle(activity);
    }

    public void setupTitleBar() {
        TextView backView = (TextView) contentView.findViewById(AccountResources.IdRes.phoneTopMyAccountBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Transform data is set to false before going back. If sending the back key
                // throws, the activity is finished instead.
                activity.setTransformData(false);
                try {
                    activity.sendBackKey();
                } catch (Exception e) {
                    activity.finish();
                }
            }
        });
        TextView phoneTitle = (TextView) contentView.findViewById(AccountResources.IdRes.phoneTitle);

        // A missing title resource or a null snsType both land in the catch, which logs the error
        // and shows a fixed fallback title.
        try {
            phoneTitle.setText(activity.getString(AccountHelper.getSnsTitleRes(snsType.login_type)));
        } catch (Exception e) {
            LogBuffer.logFormat("PhoneSNSLogin", "getNameByLoginType:%s", e.getMessage());
            phoneTitle.setText("三方登录");
        }
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    protected String getPingbackPage() {
        return "";
    }
}
