/*
 * Polling strategy that sends the WeChat secure query, with extData and a fixed order-number
 * literal. It uses the base class's retry settings and does no null check on the payment info.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.vip.request.params.QueryRequest;

public class WxSecureRequestBuilder extends PollingStrategy {
    @Override
    public QueryRequest buildRequest(SignCheckTask task) {
        QueryRequest query = new QueryRequest();
        query.extData = task.payInfo.extData;
        query.channelCode = task.payInfo.channelCode;
        query.orderNo = "wxsecure";
        query.appId = task.payInfo.appId;
        query.productType = task.payInfo.productType;
        query.payType = task.payInfo.payType;
        return query;
    }
}
