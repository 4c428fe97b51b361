/*
 * Builds a polling query request from a sign-check task's pay info and order number. The second
 * constructor passes a retry limit and a delay flag through to the polling strategy.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.vip.request.params.QueryRequest;

public class DefaultPayRequestBuilder extends PollingStrategy {
    public DefaultPayRequestBuilder() {
    }

    public DefaultPayRequestBuilder(int maxRetryCount, boolean enableDelay) {
        super(maxRetryCount, enableDelay);
    }

    @Override
    public QueryRequest buildRequest(SignCheckTask chain) {
        QueryRequest params = new QueryRequest();
        params.orderId = chain.payInfo.orderId;
        params.appType = chain.orderNo;
        params.payCode = chain.payInfo.payCode;
        params.orderNo = chain.orderNo;
        params.token = chain.payInfo.token;
        params.mode = chain.payInfo.mode;
        return params;
    }

}
