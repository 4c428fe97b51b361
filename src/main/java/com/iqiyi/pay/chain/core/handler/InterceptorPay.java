package com.iqiyi.pay.chain.core.handler;

import com.iqiyi.pay.common.request.params.CashierParams;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.order.model.OrderResponse;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * A cashier pay: its steps submit the order, hand it to the pay channel and check the result.
 */
public class InterceptorPay extends AbstractPay<CashierParams, CashierPayResultInternal> {

    /** The submitted order, set by PayPrepareHandler for the steps after it. */
    public OrderResponse order;

    /**
     * Channel steps cast their callback to this type, so the chain must run with an InterceptorPay
     * as its callback.
     */
    public InterceptorPay(PayContext payContext) {
        super(payContext);
    }
}
