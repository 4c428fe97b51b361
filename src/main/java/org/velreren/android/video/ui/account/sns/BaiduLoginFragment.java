/*
 * Logs a user in with a Baidu account and hands the result to the passport SDK's third-party
 * login. A SapiWebView shows the Baidu login page. When the web view reports that authorization
 * succeeded, loginWithBaidu asks for an OAuth token for the current Baidu session. It passes that
 * token to ThirdPartyLogin with type 1. The result comes back through snsCallback, which either
 * completes the login or sends the user to a device verification page, a phone verification page
 * or a dialog. The loading bar is shown when the OAuth step starts, and most callback paths
 * dismiss it. Three callbacks return early without dismissing it when the fragment is no longer
 * added.
 */
package org.velreren.android.video.ui.account.sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.SapiUtils;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login.BaseLoginPage;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class BaiduLoginFragment extends BaseLoginPage {
    /**
     * Assigned in initWebView. onActivityResult forwards every result to it, so it must exist
     * before any result arrives.
     */
    private SapiWebView webView;
    /**
     * Holds the last successful OAuth result; its accessToken and expiresIn are sent to the
     * third-party login.
     */
    private OAuthResult oauthResult;
    /**
     * The Baidu session captured at the start of loginWithBaidu. Its bduss authenticates the OAuth
     * request, and its uid and username go to the third-party login with the token.
     */
    private SapiAccount account;
    /**
     * Registered on the web view in initWebView. Authorization success starts the token exchange
     * in loginWithBaidu.
     */
    private AuthorizationListener authListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            loginWithBaidu();
        }

        @Override
        public void onFailed(int i, String s) {
            // 此时表示授权失败了，授权失败的处理目前和登录失败的处理逻辑一样
            showLoginFailed();
        }
    };
    /**
     * Receives the outcome of ThirdPartyLogin.loginWithThirdParty. Each method maps one outcome to
     * a page, a dialog or a toast on the host.
     */
    private ThirdPartyCallback snsCallback = new ThirdPartyCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSyncSuccess() {
            // Stores the same value 1 that handleOauthSuccess passes as the third-party type, as
            // both the account type and the last login way.
            PassportUserUtils.setAccountType(1);
            LoginPreferences.setLastLoginWay(String.valueOf(1));
            Pingback.sendAct("");

            showLoginSuccess();

            // If the login action is not 1 and AccountHelper.isPhoneBound returns true, this page
            // is replaced by the bind-phone page. In every other case a back key closes this page
            // and the fingerprint guide runs.
            if ((PassportUserUtils.getLoginAction() != 1)
                    && AccountHelper.isPhoneBound()) {
                host.replaceUIPage(PhoneAccountActivity.UiPage.BIND_PHONE_NUMBER.ordinal(), true, null);
            } else {
                host.sendBackKey();
                goToNextPage();
            }
        }

        @Override
        public void onFailure() {
            showLoginFailed();
        }

        @Override
        public void onAccountLocked() {
            host.dismissLoadingBar();
            Bundle bundle = new Bundle();
            // The verify-device page is opened with isSetPrimaryDevice set to false.
            bundle.putBoolean("isSetPrimaryDevice", false);
            host.openUIPage(PhoneAccountActivity.UiPage.VERIFY_DEVICE.ordinal(), bundle);
        }

        @Override
        public void onTokenExpired() {
            host.dismissLoadingBar();
            host.openUIPage(PhoneAccountActivity.UiPage.VERIFY_DEVICE_H5.ordinal());
        }

        @Override
        public void onRedirect(String url) {
            host.dismissLoadingBar();
            AccountDialogs.showUnproDeviceLoginDialog(host, url, getPageName());
        }

        @Override
        public void onPasswordRequired() {
            // The callback can arrive after the fragment has been detached. In that case it
            // returns without touching the host, and the loading bar is left as it is.
            if (!isAdded()) {
                return;
            }

            host.dismissLoadingBar();
            // Marks the login as cancelled and not finished before the phone verification entrance
            // opens.
            LoginManager.getInstance().setCancelled(true);
            LoginManager.getInstance().setFinished(false);
            host.openUIPage(PhoneAccountActivity.UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());

        }

        @Override
        public void onVerifyRequired(String phone, String errorMsg) {
            if (!isAdded()) {
                return;
            }

            host.dismissLoadingBar();
            AccountDialogs.showSilentOkDialog(host, errorMsg,null);
        }

        @Override
        public void onWarning(String code, String message) {
            if (!isAdded()) {
                return;
            }

            host.dismissLoadingBar();
            AccountDialogs.showUnproDeviceLoginDialog(host, "", null);
        }
    };


    /**
     * Shows the loading bar and reads the Baidu session. It then requests OAuth with that
     * session's bduss; success continues in handleOauthSuccess and failure ends in
     * showLoginFailed.
     */
    private void loginWithBaidu() {
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_login));
        // The session is read before the request so that the bduss, uid and username all come from
        // the same account.
        account = SapiAccountManager.getInstance().getSession();
        SapiAccountManager.getInstance().getAccountService().oauth(new SapiCallback<OAuthResult>() {
            @Override
            public void onSuccess(OAuthResult result) {
                handleOauthSuccess(result);
            }

            @Override
            public void onFailure(OAuthResult result) {
                handleOauthFailure(result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            public void handleOauthFailure(OAuthResult result) {
                showLoginFailed();
            }

            public void handleOauthSuccess(OAuthResult result) {
                oauthResult = result;
                // expiresIn is sent as a decimal string; for example, 3600 becomes "3600".
                ThirdPartyLogin.loginWithThirdParty(1, account.uid, account.username, oauthResult.accessToken, oauthResult.expiresIn + "", "", snsCallback);
            }
        }, account.bduss);
    }

    /**
     * Formats the failure text with the Baidu title as its argument, then dismisses the loading
     * bar. Authorization, OAuth and third-party failures all end here.
     */
    @SuppressLint("StringFormatInvalid")
    private void showLoginFailed() {
        PassportSdk.getAccountStore().toast(host,
                host.getString(AccountResources.StringRes.psdk_sns_login_fail, host.getString(AccountResources.StringRes.psdk_sns_title_baidu)));
        host.dismissLoadingBar();
    }

    @SuppressLint("StringFormatInvalid")
    private void showLoginSuccess() {
        PassportSdk.getAccountStore().toast(host,
                host.getString(AccountResources.StringRes.psdk_sns_login_success, host.getString(AccountResources.StringRes.psdk_sns_title_baidu)));
        host.dismissLoadingBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes Baidu SAPI in onCreate, which runs before onViewCreated calls loadLogin on
        // the web view.
        PassportSdk.getUserDataStore().sdkLogin().initBaiduSapi();
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_layout_sapi_webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        initWebView();
        AccountViewUtils.onPageViewCreated(host);
    }

    /**
     * Wires the error views, a finish callback that presses back, and the authorization listener.
     * loadLogin runs last, so the listener is in place before the page can report a result.
     */
    protected void initWebView() {
        webView = (SapiWebView) contentView.findViewById(AccountResources.IdRes.sapi_webview);
        initErrorViews();
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                host.sendBackKey();
            }
        });
        webView.setAuthorizationListener(authListener);
        webView.loadLogin(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onAuthorizedResult(requestCode, resultCode, data);
    }


    /**
     * Builds two retry views: one for no network and one for a timeout. Tapping either one hides
     * it and reloads the web view.
     */
    private void initErrorViews() {
        final LayoutInflater inflater = (LayoutInflater) host
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View hintView = inflater.inflate(AccountResources.LayoutRes.psdk_load_data_exception_hint, null);
        hintView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting to the web view's queue runs the hide-and-reload after the current click
                // has been handled.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        hintView.setVisibility(View.INVISIBLE);
                        webView.reload();
                    }
                });
            }
        });
        webView.setNoNetworkView(hintView);

        final View exceptionView = inflater.inflate(AccountResources.LayoutRes.psdk_load_data_exception, null);
        exceptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        exceptionView.setVisibility(View.INVISIBLE);
                        webView.reload();
                    }
                });
            }
        });
        webView.setTimeoutView(exceptionView);
        // Adds a full-width progress bar, 2dp tall, at position (0,0). Any Throwable raised here
        // is caught and dropped, so the login page still loads without a progress bar.
        try {
            ProgressBar progressBar = new ProgressBar(host, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, SapiUtils.dip2px(host, 2), 0, 0));
            webView.setProgressBar(progressBar);
        } catch (Throwable exception) {

        }
    }

    @Override
    protected void goToNextPage() {
        // Starts the fingerprint registration guide; host must be an Activity for this cast.
        FingerLoginHelper.guideFingerRegister((Activity) host);
    }

    @Override
    protected String getPingbackPage() {
        return "";
    }

    @Override
    protected String getPageName() {
        return "";
    }

}
