/*
 * Builds a polling query request from a sign-check task, filling both orderCode and orderId from
 * the pay info's order id.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.vip.request.params.QueryRequest;

public class WalletPayRequestBuilder extends PollingStrategy {
    public WalletPayRequestBuilder() {
        // Passes 2 and true to the same superclass constructor that DefaultPayRequestBuilder fills
        // with its retry-count and delay arguments.
        super(2, true);
    }

    @Override
    public QueryRequest buildRequest(SignCheckTask chain) {
        QueryRequest params = new QueryRequest();
        params.payCode = chain.payInfo.payCode;
        params.orderNo = chain.orderNo;
        params.token = chain.payInfo.token;
        params.mode = chain.payInfo.mode;
        params.orderCode = chain.payInfo.orderId;
        params.orderId = chain.payInfo.orderId;
        return params;
    }
}
