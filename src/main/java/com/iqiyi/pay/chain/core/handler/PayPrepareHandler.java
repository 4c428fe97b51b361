/*
 * First step of an InterceptorPay chain: it shows progress step 1, submits the pay's CashierParams
 * through OrderRequests, and on a success response stores the OrderResponse in pay.order before
 * passing control on. The channel handlers later in the chain read their SDK fields from that
 * stored order. A null response, any other response code, or a network failure ends the chain with
 * an order-info PayError instead.
 */
package com.iqiyi.pay.chain.core.handler;

import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.order.model.OrderResponse;
import com.iqiyi.pay.order.request.OrderRequests;

/**
 * Submits the cashier's order to the pay server and keeps the answer for the channel step.
 */
public class PayPrepareHandler implements Interceptor {

    @Override
    public void invoke(final Callback2 callback) {
        // The chain must pass an InterceptorPay as the callback; any other type fails here with
        // ClassCastException.
        final InterceptorPay pay = (InterceptorPay) callback;
        final LoadingView loading = pay.getContext().getLoading();
        if (loading != null) {
            loading.showProgress(1);
        }
        OrderRequests.buildSubmitRequest(pay.getContext().getActivity(), pay.getArg())
                .enqueue(new com.velreren.http.core.Callback2<OrderResponse>() {
                    @Override
                    public void onSuccess(OrderResponse order) {
                        // Only this exact response code counts as success; any other code fails
                        // the step.
                        if (order != null && "A00000".equals(order.code)) {
                            // Stored before onSuccess so the next handler, which runs from that
                            // call, already finds the order.
                            pay.order = order;
                            callback.onSuccess();
                        } else {
                            // The server's message and code are carried into the error; both are
                            // null when no response body came back.
                            callback.onFailure(PayError.orderInfoError()
                                    .setErrorMsg(order == null ? null : order.message)
                                    .setErrorCode(order == null ? null : order.code).build());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(PayError.orderInfoError().setCause(e).build());
                    }
                });
    }

    /**
     * This step needs nothing resumed from outside, so it ignores results.
     */
    @Override
    public void onResult(Object object) {
    }
}
