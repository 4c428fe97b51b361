/*
 * Maps a product type string to a newly built InterceptorPay whose interceptors are added in a
 * fixed order for each type. Every chain but one begins with LoginCheckInterceptor, and some add
 * an app-install check next. All of them add PayPrepareHandler, then a type-specific pay handler,
 * and PayTimeoutHandler last. Unknown or null types give null, so callers must check the result
 * before executing it.
 */
package com.iqiyi.pay.factory;

import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.core.PayResolver;
import com.iqiyi.pay.chain.core.handler.AliResultHandler;
import com.iqiyi.pay.chain.core.handler.CardPayHandler;
import com.iqiyi.pay.chain.core.handler.DutPayHandler;
import com.iqiyi.pay.chain.core.handler.InterceptorPay;
import com.iqiyi.pay.chain.core.handler.PayPrepareHandler;
import com.iqiyi.pay.chain.core.handler.PayTimeoutHandler;
import com.iqiyi.pay.chain.core.handler.QqWalletHandler;
import com.iqiyi.pay.chain.core.handler.WalletPayHandler;
import com.iqiyi.pay.chain.core.handler.WxPayHandler;
import com.iqiyi.pay.invoke.AliInstallCheckInterceptor;
import com.iqiyi.pay.invoke.LoginCheckInterceptor;
import com.iqiyi.pay.invoke.WxInstallCheckInterceptor;

public class PayChainResolver implements PayResolver {

    protected PayContext payContext;

    public PayChainResolver(PayContext gateway) {
        this.payContext = gateway;
    }

    /**
     * Each literal calls equals, so a null type falls through every test to null. Two pairs of
     * types each share one chain.
     */
    @Override
    public Pay resolve(String productType) {
        // 目标类型为支付宝
        return "ALIPAYEASY".equals(productType)
                ? alipayChain()
                : "ALIPAYGLOBAL".equals(productType)
                ? alipayChain()
                // 目标类型微信参数
                : "WECHATAPPV3".equals(productType)
                ? wechatChain()
                // 目标类型银行卡
                : "CARDPAY".equals(productType)
                ? cardChain()
                //目标类型其他
                : "IQIYIWALLET".equals(productType)
                ? iqiyiWalletChain()
                : "ALIPAYDUTV3".equals(productType)
                ? alipayDutChain()
                : "WECHATAPPV3DUT".equals(productType)
                || "WECHATAPPDUTV4".equals(productType)
                ? wechatDutChain()
                : "QQWALLETAPP".equals(productType)
                ? qqWalletChain() : null;
    }

    /**
     * Each call builds new objects, so resolved pays never share interceptor instances.
     */
    protected Pay alipayChain() {
        InterceptorPay interceptorPay = new InterceptorPay(payContext);
        interceptorPay.addInterceptor(new LoginCheckInterceptor());
        interceptorPay.addInterceptor(new PayPrepareHandler());
        interceptorPay.addInterceptor(new AliResultHandler());
        interceptorPay.addInterceptor(new PayTimeoutHandler());
        return interceptorPay;
    }


    /**
     * Adds an install check between login and prepare; the pay handler is built with false here
     * and with true in the last chain of the class.
     */
    protected Pay wechatChain() {
        InterceptorPay interceptorPay = new InterceptorPay(payContext);
        interceptorPay.addInterceptor(new LoginCheckInterceptor());
        interceptorPay.addInterceptor(new WxInstallCheckInterceptor());
        interceptorPay.addInterceptor(new PayPrepareHandler());
        interceptorPay.addInterceptor(new WxPayHandler(false));
        interceptorPay.addInterceptor(new PayTimeoutHandler());
        return interceptorPay;
    }


    /**
     * The only chain without LoginCheckInterceptor, so it skips the login step.
     */
    protected Pay qqWalletChain() {
        InterceptorPay interceptorPay = new InterceptorPay(payContext);
        interceptorPay.addInterceptor(new PayPrepareHandler());
        interceptorPay.addInterceptor(new QqWalletHandler());
        interceptorPay.addInterceptor(new PayTimeoutHandler());
        return interceptorPay;
    }


    protected Pay cardChain() {
        InterceptorPay interceptorPay = new InterceptorPay(payContext);
        interceptorPay.addInterceptor(new LoginCheckInterceptor());
        interceptorPay.addInterceptor(new PayPrepareHandler());
        interceptorPay.addInterceptor(new CardPayHandler());
        // The timeout handler gets an explicit 3 * 1000L, which is 3000, instead of the
        // no-argument form most chains use.
        interceptorPay.addInterceptor(new PayTimeoutHandler(3 * 1000L));
        return interceptorPay;
    }


    protected Pay iqiyiWalletChain() {
        InterceptorPay interceptorPay = new InterceptorPay(payContext);
        interceptorPay.addInterceptor(new LoginCheckInterceptor());
        interceptorPay.addInterceptor(new PayPrepareHandler());
        interceptorPay.addInterceptor(new WalletPayHandler());
        interceptorPay.addInterceptor(new PayTimeoutHandler());
        return interceptorPay;
    }

    /**
     * Same shape as the chain above, but with an install check after login and DutPayHandler as
     * the pay step.
     */
    protected Pay alipayDutChain() {
        InterceptorPay interceptorPay = new InterceptorPay(payContext);
        interceptorPay.addInterceptor(new LoginCheckInterceptor());
        interceptorPay.addInterceptor(new AliInstallCheckInterceptor());
        interceptorPay.addInterceptor(new PayPrepareHandler());
        interceptorPay.addInterceptor(new DutPayHandler());
        interceptorPay.addInterceptor(new PayTimeoutHandler());
        return interceptorPay;
    }

    protected Pay wechatDutChain() {
        InterceptorPay interceptorPay = new InterceptorPay(payContext);
        interceptorPay.addInterceptor(new LoginCheckInterceptor());
        interceptorPay.addInterceptor(new WxInstallCheckInterceptor());
        interceptorPay.addInterceptor(new PayPrepareHandler());
        interceptorPay.addInterceptor(new WxPayHandler(true));
        // Besides the same 3000 value as the card chain, this timeout handler also receives 2.
        interceptorPay.addInterceptor(new PayTimeoutHandler(3 * 1000L, 2));
        return interceptorPay;
    }
}
