/*
 * Presenter that starts credential logins through PassportSdk and turns each LoginCallback outcome
 * into a change on the LoginView it was built with. Every login method shows loading first, and
 * every callback branch hides it before showing one page, message or error, so loading stays
 * paired.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;

public class ThirdPartyLoginPresenter implements LoginContracts.ThirdPartyLoginActions {

    private LoginContracts.LoginView view;

    /**
     * A single callback instance serves all three login methods, so the outcomes of overlapping
     * requests reach the same view.
     */
    private LoginCallback callback = new LoginCallback() {
        @Override
        public void onNetworkError() {
            // A network error sends the user to the verify page rather than showing an error.
            view.hideLoading();
            view.showVerifyPage();
        }

        @Override
        public void onSuccess(UserInfo.LoginResponse response) {
            view.hideLoading();
            view.showQrPage();
        }

        @Override
        public void onFailed(UserInfo.LoginResponse response) {
            view.hideLoading();
            // A null response still produces showLoginError, with a null code and message.
            view.showLoginError(response != null ? response.code : null,
                    response != null ? response.msg : null);
        }

        @Override
        public void onNewDevice() {
            view.hideLoading();
            view.showPasswordPage();
        }

        @Override
        public void onWarning(String message) {
            view.hideLoading();
            view.showWarning(message);
        }

        @Override
        public void onNeedVerify() {
            view.hideLoading();
            view.showSmsPage();
        }

        @Override
        public void onVerifyCodeRequired(UserInfo.LoginResponse response) {
            view.hideLoading();
            view.showNotice(response != null ? response.msg : null);
        }

        @Override
        public void onNeedSecondVerify() {
            view.hideLoading();
            view.showCancelled();
        }

        @Override
        public void onNeedImageVerify(String message) {
            view.hideLoading();
            view.showVerifyError(message);
        }

        @Override
        public void onErrorCode(String message) {
            view.hideLoading();
            view.showQrError(message);
        }
    };

    public ThirdPartyLoginPresenter(LoginContracts.LoginView view) {
        this.view = view;
    }

    @Override
    public void loginWithAccount(String phoneNumber, String password, String countryCode) {
        view.showLoading();
        PassportSdk.loginWithCredentials(phoneNumber, password, countryCode, callback);
    }

    @Override
    public void loginWithAccountAndCode(String phoneNumber, String securePhone, String countryCode, String smsCode) {
        view.showLoading();
        PassportSdk.loginWithCredentials(phoneNumber, securePhone, countryCode, smsCode, callback);
    }

    @Override
    public void loginWithAccountAndPassword(String phoneNumber, String securePhone, String countryCode, String password) {
        view.showLoading();
        // Passes an empty string between the country code and the password, in the position where
        // loginWithAccountAndCode passes the SMS code.
        PassportSdk.loginWithCredentials(phoneNumber, securePhone, countryCode, "", password, callback);
    }
}
