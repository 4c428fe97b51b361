/*
 * Builds the query request that a polling strategy sends for a sign-check task, copying the pay
 * code, token, mode and order fields from the task's pay info and order number.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.vip.request.params.QueryRequest;

public class AlipayPayRequestBuilder extends PollingStrategy {

    @Override
    public QueryRequest buildRequest(SignCheckTask chain) {
        QueryRequest params = new QueryRequest();
        params.payCode = chain.payInfo.payCode;
        params.orderNo = chain.orderNo;
        params.appType = chain.orderNo;
        params.token = chain.payInfo.token;
        params.mode = chain.payInfo.mode;
        params.orderCode = chain.payInfo.orderId;
        return params;
    }
}
