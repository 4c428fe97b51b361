/*
 * Sends a pingback request, built by OrderRequests.buildPingbackRequest, asynchronously through
 * enqueue.
 */
package com.iqiyi.pay.order.submit;

import android.content.Context;

import com.iqiyi.pay.order.request.OrderRequests;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

public class OrderSubmitter {
    public OrderSubmitter() {
    }

    /**
     * 提交Pingback信息，结果不做处理
     */
    public void submitOrder(Context context, PingbackParams pingbackParams) {
        // A null context or null params sends nothing; otherwise each call builds and enqueues a
        // new request, and nothing is kept between calls.
        if (context == null || pingbackParams == null) return;
        Request2<String> request = OrderRequests.buildPingbackRequest(context, pingbackParams);
        request.enqueue(new Callback2<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }
}
