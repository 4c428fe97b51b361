/*
 * Builds the request that the superclass sends to the chat app's SDK, from the order the prepare
 * step stored: the dut form opens the server's contract page URL in a web view, and the normal
 * form fills a PayReq from the server's prepay fields. Without a stored order it returns null.
 */
package com.iqiyi.pay.chain.core.handler;

import com.iqiyi.pay.invoke.WxInvokeInterceptor;
import com.iqiyi.pay.order.model.OrderResponse;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Pays the submitted order through the chat app's SDK; the auto-renew (dut) form opens the
 * contract page the server returned.
 */
public class WxPayHandler extends WxInvokeInterceptor {

    /**
     * Chosen when the handler is built and fixed for its lifetime, so one instance always sends
     * the same request kind.
     */
    private final boolean dut;

    public WxPayHandler(boolean dut) {
        this.dut = dut;
    }

    @Override
    protected BaseReq buildReq(Callback2 callback) {
        OrderResponse order = ((InterceptorPay) callback).order;
        if (order == null) {
            return null;
        }
        if (dut) {
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = order.url;
            return req;
        }
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.packageValue = order.packageValue;
        req.sign = order.sign;
        // The SDK hands extData back in its pay response, so the order code travels with the
        // result.
        req.extData = order.orderCode;
        return req;
    }
}
