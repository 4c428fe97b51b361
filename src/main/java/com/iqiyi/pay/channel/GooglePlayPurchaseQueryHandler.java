/*
 * Looks for an existing purchase before a new one is made. Purchased one-time products (state 0)
 * are checked first; if there are none, subscriptions are queried and the first one reporting
 * isSubscribed is used. A found purchase is stored through updatePayInfo and payInfo2, then
 * dispatchNext is called before onSuccess. If neither query gives a usable purchase, the server
 * validates the app id with a YES or NO subscribed flag, and the chain succeeds only on A00000.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.core.PollingPay;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.billing.ResultBuilder;
import com.iqiyi.pay.billing.PayResultDispatcher;
import com.iqiyi.pay.billing.PurchaseFilter;
import com.iqiyi.pay.billing.Purchase;
import com.iqiyi.pay.vip.model2.ErrorResponse;
import com.iqiyi.pay.request2.PayApi;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.request.model.ValidateParams;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import java.util.List;

public class GooglePlayPurchaseQueryHandler extends BasePayHandler {
    @Override
    protected void doPay(final PollingPay chain, final PayResultDispatcher abService, final PayContext payContext) {
        // When no product is found, progress stays up through the subscription query, whose
        // listeners dismiss it.
        payContext.getLoading().showProgress(1);
        abService.queryPurchases("inapp", new PurchaseFilter<Purchase>() {
            @Override
            public boolean accept(Purchase product) {
                // Null entries and any purchase state other than 0 are dropped before the listener
                // sees the list.
                return product != null && product.getPurchaseState() == 0;
            }
        }, new PayResultDispatcher.PurchaseQueryListener() {
            @Override
            public void onSuccess(List<Purchase> products) {
                if (products == null || products.isEmpty()) {
                    querySubscriptions(abService, chain, payContext);
                    return;
                }
                payContext.getLoading().dismissLoading();
                chain.updatePayInfo(products.get(0));
                chain.payInfo2 = products.get(0);
                chain.dispatchNext();
                chain.onSuccess();
            }

            @Override
            public void onFailure(ResultBuilder error) {
                payContext.getLoading().dismissLoading();
                chain.onFailure(PayError.prepared().setReportInfo(error.getMessage()).build());
            }
        });
    }

    private void querySubscriptions(final PayResultDispatcher abService, final PollingPay chain, final PayContext payContext) {
        // No filter is passed for subscriptions; the loop below does the subscribed check.
        abService.queryPurchases("subs", null, new PayResultDispatcher.PurchaseQueryListener() {
            @Override
            public void onSuccess(List<Purchase> products) {
                payContext.getLoading().dismissLoading();
                boolean isSubscribed = false;
                // A null or empty list means no subscriptions, so validation is sent with NO.
                if (products == null || products.isEmpty()) {
                    checkPaymentStatus(isSubscribed, chain, payContext);
                    return;
                }
                for (Purchase product : products) {
                    if (product.isSubscribed()) {
                        chain.updatePayInfo(product);
                        chain.payInfo2 = product;
                        chain.dispatchNext();
                        chain.onSuccess();
                        return;
                    }
                }
                // Subscriptions exist but none reports isSubscribed, so validation is sent with
                // YES.
                isSubscribed = true;
                checkPaymentStatus(isSubscribed, chain, payContext);
            }

            @Override
            public void onFailure(ResultBuilder error) {
                payContext.getLoading().dismissLoading();
                chain.onFailure(PayError.prepared().setReportInfo(error.getMessage()).build());
            }
        });
    }

    private void checkPaymentStatus(boolean subscribed, final PollingPay chain, final PayContext payContext) {
        Request2<ErrorResponse> request = PayApi.buildValidateRequest(buildVerifyParams(chain.getArg(), subscribed));
        // Progress is shown again because the subscription listener dismissed it just before this
        // call.
        payContext.getLoading().showProgress(1);
        request.enqueue(new com.velreren.http.core.Callback2<ErrorResponse>() {
            @Override
            public void onSuccess(ErrorResponse response) {
                payContext.getLoading().dismissLoading();
                if (response == null) {
                    chain.onFailure(PayError.prepared().build());
                    return;
                }
                if ("A00000".equals(response.code)) {
                    chain.onSuccess();
                    return;
                }
                // The server text goes to the two-argument showMessage, which uses it as the
                // dialog title. The chain fails at once with its toast turned off, without waiting
                // for the dialog.
                if (!StringUtils.isEmpty(response.message)) {
                    showMessage(response.message, null);
                    chain.onFailure(PayError.prepared().setShowToast(false).build());
                    return;
                }
                chain.onFailure(PayError.prepared().build());
            }

            @Override
            public void onFailure(Exception e) {
                payContext.getLoading().dismissLoading();
                chain.onFailure(PayError.prepared().build());
            }
        });
    }

    /**
     * Example: subscribed true gives "YES" and false gives "NO"; the only field taken from the
     * checkout args is the app id.
     */
    private ValidateParams buildVerifyParams(CheckoutArgs order, boolean subscribed) {
        String status = subscribed ? "YES" : "NO";
        ValidateParams params = new ValidateParams();
        params.appId = order.appId;
        params.subscribed = status;
        return params;
    }

    @Override
    public void onResult(Object result) {
    }
}
