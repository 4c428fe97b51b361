/*
 * Polling strategy whose status query is the base query except that payType carries the task's tag
 * instead of the payment info's pay type.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.vip.request.params.QueryRequest;

public class BasicPayRequestBuilder extends PollingStrategy {
    @Override
    public QueryRequest buildRequest(SignCheckTask task) {
        QueryRequest query = new QueryRequest();
        query.payType = task.getTag();
        query.channelCode = task.payInfo.channelCode;
        query.orderNo = task.orderNo;
        query.appId = task.payInfo.appId;
        return query;
    }
}
