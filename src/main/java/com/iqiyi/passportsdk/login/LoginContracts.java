/*
 * Pairs the credential-login actions a presenter offers with the view methods it drives, so the
 * presenter and the screen depend only on these interfaces.
 */
package com.iqiyi.passportsdk.login;

public interface LoginContracts {

    interface ThirdPartyLoginActions {
        void loginWithAccount(String phoneNumber, String securePhone, String countryCode);

        void loginWithAccountAndPassword(String phoneNumber, String securePhone, String countryCode, String password);

        void loginWithAccountAndCode(String phoneNumber, String securePhone, String countryCode, String smsCode);
    }

    /**
     * Each result handler in ThirdPartyLoginPresenter calls hideLoading before one of the show
     * methods, after showLoading was called when the request started.
     */
    interface LoginView {
        void showNotice(String message);
        void showWarning(String message);
        void showVerifyPage();
        void showSmsPage();
        void showPasswordPage();
        void showQrPage();
        void showQrError(String message);
        void showVerifyError(String message);
        void showLoading();
        void hideLoading();
        void showCancelled();
        void showLoginError(String code, String message);
    }

}
