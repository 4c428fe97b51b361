/*
 * Builds the QQ wallet open-pay PayApi from the order the prepare step stored, copying each server
 * field onto its matching SDK request field. Without a stored order it returns null.
 */
package com.iqiyi.pay.chain.core.handler;

import com.iqiyi.pay.invoke.QQInvokeInterceptor;
import com.iqiyi.pay.order.model.OrderResponse;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Pays the submitted order through the QQ wallet's open-pay SDK.
 */
public class QqWalletHandler extends QQInvokeInterceptor {

    @Override
    protected BaseApi buildApi(Callback2 callback) {
        OrderResponse order = ((InterceptorPay) callback).order;
        if (order == null) {
            return null;
        }
        PayApi api = new PayApi();
        api.appId = order.appId;
        // The order code goes out as the serial number, and the prepay id as the token id.
        api.serialNumber = order.orderCode;
        api.tokenId = order.prepayId;
        api.bargainorId = order.partnerId;
        api.nonce = order.nonceStr;
        api.sig = order.sign;
        api.sigType = order.sigType;
        return api;
    }
}
