/*
 * Polling strategy whose status query carries the task's tag and the product type, along with the
 * order, channel and pay-type fields, so the check sees the full payment context.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.vip.request.params.QueryRequest;

public class FullPayRequestBuilder extends PollingStrategy {
    @Override
    public QueryRequest buildRequest(SignCheckTask task) {
        QueryRequest query = new QueryRequest();
        query.tag = task.getTag();
        query.channelCode = task.payInfo.channelCode;
        query.orderNo = task.orderNo;
        query.appId = task.payInfo.appId;
        query.productType = task.payInfo.productType;
        query.payType = task.payInfo.payType;
        query.extData = task.payInfo.payType;
        return query;
    }


}
