/*
 * Drives the checkout screen. loadCheckout builds and enqueues the checkout request and routes the
 * parsed result to the view. pay turns a loaded CheckoutResult plus the chosen pay type into
 * CheckoutArgs and hands them to a PayController. The partner id, source id and from-page given to
 * the constructor are copied into the arguments of each payment. Request and payment outcomes are
 * reported through view methods or toasts, and two pingbacks record the page show and the pay
 * click.
 */
package com.iqiyi.pay.checkout.presenter;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.MoneyUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.checkout.contract.CheckoutContract;
import com.iqiyi.pay.checkout.model.CheckoutResult;
import com.iqiyi.pay.checkout.net.CheckoutRequest;
import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.core.PayController;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import org.velreren.android.video.pay.R;

public class CheckoutPresenter implements CheckoutContract.Presenter {
    private CheckoutContract.View view;

    private String partnerId;
    private String sourceId;
    private String fromPage;

    /**
     * The constructor calls view.setPresenter, so the view must already accept the presenter when
     * it is created.
     */
    public CheckoutPresenter(CheckoutContract.View checkoutView, String partnerId, String sourceId, String fromPage) {
        this.view = checkoutView;
        this.partnerId = partnerId;
        this.sourceId = sourceId;
        this.fromPage = fromPage;
        view.setPresenter(this);
    }

    @Override
    public void loadCheckout(String aid, String pid, String serviceCode) {
        // Loading is shown before enqueueing and dismissed first in both callbacks, so every
        // outcome clears it.
        Request2<CheckoutResult> request = CheckoutRequest.buildCheckoutRequest(aid, pid, serviceCode);
        view.showLoading();
        request.enqueue(new Callback2<CheckoutResult>() {
            @Override
            public void onSuccess(CheckoutResult checkout) {
                view.dismissLoading();
                if (checkout != null) {
                    // Only code A00000 with a non-empty payTypes list reaches updateView and the
                    // page-show pingback. A00000 with null or empty payTypes, a null result and a
                    // request failure all show an empty error message, and any other code shows
                    // the server's msg.
                    if ("A00000".equals(checkout.code)) {
                        if (checkout.payTypes == null || checkout.payTypes.isEmpty()) {
                            view.showLoadError("");
                        } else {
                            view.updateView(checkout);
                            sendPageShowStatistic();
                        }
                    } else {
                        view.showLoadError(checkout.msg);
                    }
                } else {
                    view.showLoadError("");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                view.dismissLoading();
                view.showLoadError("");
            }
        });
    }

    @Override
    public void pay(PayController controller, CheckoutResult checkoutResult, String payType) {
        // A null checkoutResult does nothing: no payment starts and no click pingback is sent.
        if (checkoutResult != null) {
            CheckoutArgs args = new CheckoutArgs();
            args.serviceCode = checkoutResult.serviceCode;
            args.pid = checkoutResult.pid;
            args.payType = payType;
            // The amount string is converted with MoneyUtils.toInt using 0 as the fallback.
            args.amount = MoneyUtils.toInt(checkoutResult.amount, 0);
            args.partnerId = partnerId;
            args.extraInfo = "";
            args.fromPage = fromPage;
            args.sourceId = sourceId;
            args.payMode = "single";
            startPay(controller, payType, args);
            // The click pingback is sent after startPay returns, even when startPay stopped at the
            // login or pay-type check.
            sendPayClickStatistic();
        }
    }

    private void startPay(PayController controller, String payType, CheckoutArgs payInfo) {
        // Checks run in order: not logged in shows the login toast, an empty payType shows the
        // select-method toast, and a null controller does nothing. The view context is cast to
        // Activity for both toasts.
        if (!AuthInfo2.isLogin()) {
            ToastUtil.showToastRes((Activity) view.getViewContext(), R.string.p_login_toast);
        } else if (StringUtils.isEmpty(payType)) {
            ToastUtil.showToastRes((Activity) view.getViewContext(), R.string.p_select_paymethod);
        } else if (controller != null) {
            // The controller is registered before doPay starts, and the callback routes success to
            // onPaySuccess and errors to showPayError.
            PayController.register(controller);
            controller.doPay(payType, payInfo, new Pay.PayCallback() {
                @Override
                public void onSuccess(Object pay, Object checkout) {
                    onPaySuccess(checkout);
                }

                @Override
                public void onError(Object pay, PayError payError) {
                    showPayError(payError);
                }
            });
        }
    }

    private void showPayError(PayError payError) {
        Context context = view.getViewContext();
        String errorMessage;
        // The generic pay_failed text is used when a context exists and the error or its message
        // is missing or empty. Otherwise the error's own message is shown.
        if (context != null && (payError == null || StringUtils.isEmpty(payError.getErrorMsg()))) {
            errorMessage = context.getString(R.string.pay_failed);
        } else {
            errorMessage = payError.getErrorMsg();
        }
        // Error code 4 goes to view.showPayFailure, and any other code or a null error becomes a
        // toast.
        if (payError != null && payError.getCode() == 4) {
            view.showPayFailure(errorMessage);
        } else {
            ToastUtil.showToast(context, errorMessage);
        }

        // Separately from how the message was shown, code 2 with error code Q00311 also closes the
        // view.
        if (payError != null && payError.getCode() == 2
                && "Q00311".equals(payError.getErrorCode())) {
            view.close();
        }
    }

    private void onPaySuccess(Object checkout) {
        view.showPaySuccess(checkout);
    }

    /**
     * Sent only from a successful load that has pay types.
     */
    private void sendPageShowStatistic() {
        PayPingback pingback = PingbackUtil.addParam("t", "22")
                .addParam("rpage", "casher_uv");
        pingback.sendNow();
    }

    /**
     * Sent from pay for every non-null checkout result, whatever startPay decided.
     */
    private void sendPayClickStatistic() {
        PayPingback pingback = PingbackUtil.addParam("t", "20")
                .addParam("rpage", "casher_uv")
                .addParam("block", "casher_sv_pay")
                .addParam("rseat", "casher_sv_pay");
        pingback.sendNow();
    }
}
