/*
 * Starts the store purchase flow for one product, unless the chain is already polling, in which
 * case it just passes the step. The checkout app id goes in as developer payload, with request
 * code 10001. On success, later steps can read the purchase from the chain, which gets it through
 * updatePayInfo and as payInfo2. On failure the result code picks a retry dialog, an
 * unsupported-version error or a generic API error.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.framework.core.PayResources;
import com.iqiyi.pay.core.PollingPay;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.billing.ResultBuilder;
import com.iqiyi.pay.billing.PayResultDispatcher;
import com.iqiyi.pay.billing.Purchase;
import com.iqiyi.pay.request.model.CheckoutArgs;

import org.velreren.android.video.pay.R;

public class GooglePlayBuyHandler extends BasePayHandler {
    private String productId;

    public GooglePlayBuyHandler(String productId) {
        this.productId = productId;
    }

    @Override
    protected void doPay(final PollingPay chain, PayResultDispatcher abService, final PayContext payContext) {
        if (chain.isPolling()) {
            chain.currentInterceptorName();
            chain.onSuccess();
        } else {
            CheckoutArgs args = chain.getArg();
            String developerPayload = args.appId;
            // Loading is shown on the host directly, not through showLoading, so the base depth
            // counter stays unchanged; each listener branch dismisses it first.
            getExtraView().showLoading(PayResources.getString(payContext, R.string.p_iab_loading_msg));
            abService.launchPurchaseFlow(payContext.getActivity(), 10001, productId, developerPayload, new PayResultDispatcher.PurchaseListener() {
                @Override
                public void onSuccess(Purchase product) {
                    getExtraView().dismissLoading();
                    chain.updatePayInfo(product);
                    chain.payInfo2 = product;
                    chain.onSuccess();
                }

                @Override
                public void onFailure(ResultBuilder error) {
                    getExtraView().dismissLoading();
                    // A null error still fails the chain, with a fixed report message and no
                    // user-facing text.
                    if (error == null) {
                        chain.onFailure(PayError.invokeApiError().setReportInfo("Error and Error Info is null").build());
                        return;
                    }
                    // Codes 1 and 3 offer the user a retry.
                    if (error.getCode() == 1 || error.getCode() == 3) {
                        // Retry re-runs invoke, which repeats the base checks and this doPay, so a
                        // fresh purchase flow is launched.
                        showRetryDialog(error.getRetryMessage(), chain, payContext.getLoading());
                        return;
                    }
                    // Code -1011 maps to PayError code 311 and carries the localized
                    // unsupported-version text.
                    if (error.getCode() == -1011) {
                        String errorMsg = PayResources.getString(payContext, R.string.p_not_support_iab3);
                        chain.onFailure(PayError.fromCode(311)
                                .setReportInfo("Error purchasing : " + error.getMessage())
                                .setErrorMsg(errorMsg)
                                .build());
                        return;
                    }
                    // Every other code becomes an invoke-API error with no user message, only the
                    // store's message in the report info.
                    chain.onFailure(PayError.invokeApiError()
                            .setReportInfo("Error purchasing : " + error.getMessage())
                            .setErrorMsg(null)
                            .build());
                }
            });
        }
    }

    @Override
    public void onResult(Object result) {
    }
}
