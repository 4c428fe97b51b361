/*
 * Defines the two sides of the telephone pay screen. The view hands the presenter a request URI, a
 * chosen amount item, a phone number and an SMS code. The presenter drives the view back through
 * loading, pay info, countdown, error, result, empty-view and close callbacks.
 */
package com.iqiyi.pay.telephone.contract;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.basepay.base.Consumer;
import com.iqiyi.pay.model.AmountItem;
import com.iqiyi.pay.model2.AccountData;
import com.iqiyi.pay.model2.VerifyCodeResult;

public interface TelephoneContract {

    interface Presenter {

        void requestVerifyCode(Uri uri);

        void confirmPay(AmountItem selectedProduct, String code);

        void sendSmsCode(AccountData payInfo, AmountItem selectedProduct, String phoneNumber);
    }

    interface View2 extends Consumer<Presenter> {

        void showLoading();

        void dismissLoading();

        void showPayInfo(AccountData payInfo);

        void showPayResult(VerifyCodeResult result);

        void showError(String message);

        void focusCodeInput();

        void startCountDown();

        void showEmptyView();

        void close();

        Context getContext();
    }
}
