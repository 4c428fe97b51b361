/*
 * A payment task that holds the payment info and order number which the channel interceptors read.
 * It is built on a SignRegistry. It switches that registry between the "sign" and "no_sign" modes,
 * registers interceptors under those tags, and adds checkout arguments to its reports.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.core.PayInterceptorRegistry;
import com.iqiyi.pay.framework.core.SignRegistry;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.vip.model2.PayResult;
import com.iqiyi.pay.vip.model2.VipProductInfo;
import com.iqiyi.pay.request.model.CheckoutArgs;

public class SignCheckTask extends AbstractPay<CheckoutArgs, VipProductInfo> {
    public PayResult payInfo;
    public String   orderNo;

    public SignCheckTask(PayContext context, String orderNo) {
        super(context, new SignRegistry());
        this.orderNo = orderNo;
    }

    @Override
    public PayInterceptorRegistry getRegistry() {
        return getController();
    }

    public SignRegistry getController() {
        // The cast holds because the constructor always gives the superclass a SignRegistry.
        return (SignRegistry) super.getRegistry();
    }

    public void requireSign() {
        // Selects the interceptors registered through checkSign. PayChannelRouter calls this for
        // channel 65.
        getController().setMode("sign");
    }

    public void skipSign() {
        // Selects the interceptors registered through checkWithoutSign, which PayChannelRouter
        // uses for channels 64, 55 and 380.
        getController().setMode("no_sign");
    }

    public void checkSign(Interceptor sign) {
        check("sign", sign);
    }

    public void checkWithoutSign(Interceptor sign) {
        check("no_sign", sign);
    }

    public void check(String tag, Interceptor interceptor) {
        getController().check(tag, interceptor);
    }

    @Override
    protected void reportHook(ReportData data) {
        super.reportHook(data);
        CheckoutArgs cashierArgs = getArg();
        // Without checkout arguments, the report keeps only what the superclass hook filled in.
        if (cashierArgs != null) {
            data.vipType = cashierArgs.vipType;
            data.bossPlatform = PayVipInfoUtils.getBossPlatform();
            data.bizType = cashierArgs.bizType;
            data.payTypeCode = cashierArgs.payTypeCode;
        }
    }
}
