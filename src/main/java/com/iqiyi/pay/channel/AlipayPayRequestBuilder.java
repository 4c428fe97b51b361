package com.iqiyi.pay.channel;

import com.iqiyi.pay.vip.request.params.QueryParams;

/**
 * Sends payInfo.orderId as orderCode only, without an orderId field.
 */
public class AlipayPayRequestBuilder extends PollingStrategy {

    @Override
    public QueryParams buildRequest(SignCheckTask chain) {
        QueryParams params = new QueryParams();
        params.payCode = chain.payInfo.payCode;
        params.orderNo = chain.orderNo;
        params.appType = chain.getAppType();
        params.token = chain.payInfo.token;
        params.mode = chain.payInfo.mode;
        params.orderCode = chain.payInfo.orderId;
        return params;
    }
}
