/*
 * Builds the WeChat SDK request for a sign-check task. When the webview flag is set, it opens the
 * payment info's URL in a WeChat webview. Otherwise it fills a pay request from the prepay fields
 * of the payment info.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.invoke.WxInvokeInterceptor;
import com.iqiyi.pay.vip.model2.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WechatPayRequestFactory extends WxInvokeInterceptor {

    /**
     * Set once in the constructor, so a given instance always builds the same kind of request.
     */
    private boolean webview;

    public WechatPayRequestFactory(boolean webview) {
        this.webview = webview;
    }

    @Override
    protected BaseReq buildReq(Interceptor.Callback2 callback) {
        SignCheckTask task = (SignCheckTask) callback;
        // Both branches dereference the payment info, so the task must have it set before this
        // runs.
        PayResult payInfo = task.payInfo;
        BaseReq req;
        if (webview) {
            OpenWebview.Req openWebReq = new OpenWebview.Req();
            openWebReq.url = task.payInfo.url;
            req = openWebReq;
        } else {
            PayReq payReq = new PayReq();
            payReq.appId = payInfo.appId;
            payReq.partnerId = payInfo.partnerId;
            payReq.prepayId = payInfo.prepayId;
            payReq.nonceStr = payInfo.nonceStr;
            payReq.timeStamp = payInfo.timestamp;
            payReq.packageValue = payInfo.packageValue;
            payReq.sign = payInfo.sign;
            payReq.extData = payInfo.extData;
            req = payReq;
        }
        return req;
    }
}
