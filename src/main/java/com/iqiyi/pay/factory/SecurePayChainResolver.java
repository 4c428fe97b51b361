/*
 * Maps a gid string to a newly built pay chain: mostly SignCheckTask, and PollingPay for two gids.
 * Each chain gets a common front through addInterceptor, usually the login check, an order fetch
 * and a routing step. Some chains register further groups through checkSign, checkWithoutSign or
 * check with a key, and how those groups are used is left to SignCheckTask. The tag passed to each
 * task names the chain, and unknown gids yield null.
 */
package com.iqiyi.pay.factory;

import android.text.TextUtils;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.core.PayResolver;
import com.iqiyi.pay.core.PollingPay;
import com.iqiyi.pay.channel.AlipayPayRequestBuilder;
import com.iqiyi.pay.channel.BankCardBindHandler;
import com.iqiyi.pay.channel.BasicPayRequestBuilder;
import com.iqiyi.pay.channel.CardPayRouteHandler;
import com.iqiyi.pay.channel.DefaultPayRequestBuilder;
import com.iqiyi.pay.channel.FullPayRequestBuilder;
import com.iqiyi.pay.channel.GooglePlayAvailabilityHandler;
import com.iqiyi.pay.channel.GooglePlayBuyHandler;
import com.iqiyi.pay.channel.GooglePlayPurchaseHandler;
import com.iqiyi.pay.channel.GooglePlayPurchaseQueryHandler;
import com.iqiyi.pay.channel.H5PayResultHandler;
import com.iqiyi.pay.channel.H5PayUrlHandler;
import com.iqiyi.pay.channel.PayChannelRouter;
import com.iqiyi.pay.channel.PayOrderFetchHandler;
import com.iqiyi.pay.chain.core.channel.PluginPayHandler;
import com.iqiyi.pay.channel.PollingStrategy;
import com.iqiyi.pay.channel.ProductDescriptionHandler;
import com.iqiyi.pay.channel.ProductInfoHandler;
import com.iqiyi.pay.channel.ProductTypeRouteHandler;
import com.iqiyi.pay.channel.SignCheckTask;
import com.iqiyi.pay.channel.SwitchableHandler;
import com.iqiyi.pay.channel.WalletPayRequestBuilder;
import com.iqiyi.pay.channel.WechatPayRequestFactory;
import com.iqiyi.pay.channel.WxSecureCheckStrategy;
import com.iqiyi.pay.channel.WxSecureRequestBuilder;
import com.iqiyi.pay.invoke.AliInstallCheckInterceptor;
import com.iqiyi.pay.invoke.LoginCheckInterceptor;
import com.iqiyi.pay.invoke.WxInstallCheckInterceptor;

/**
 * Secure chain build entry.
 */
public class SecurePayChainResolver implements PayResolver {

    private PayContext payContext;

    public SecurePayChainResolver(PayContext payContext) {
        this.payContext = payContext;
    }


    /**
     * The literal comes first in each test, so a null gid ends at null. Several gids share a
     * chain: 72, 94, 73, 93, 310 and 312 all reach the same fallback chain, while 302 gets its
     * own.
     */
    @Override
    public Pay resolve(String gid) {
        return "49".equals(gid) || "84".equals(gid)
                ? alipaySecureChain()
                : "64".equals(gid) || "55".equals(gid)
                || "65".equals(gid) || "380".equals(gid)
                ? wechatSecureChain()
                : "70".equals(gid)
                ? smsChain()
                : "6".equals(gid)
                ? jhmChain()
                : "101".equals(gid)
                ? tk0Chain()
                : "33".equals(gid)
                ? vipChain()
                : "78".equals(gid) || "87".equals(gid)
                || "48".equals(gid) || "2".equals(gid)
                ? baiduChain()
                : "88".equals(gid)
                ? chain88()
                : "95".equals(gid)
                ? chain95()
                : "32".equals(gid)
                ? qidouChain()
                : "72".equals(gid) || "94".equals(gid)
                ? twpayFallbackChain()
                : "73".equals(gid) || "93".equals(gid)
                ? twpayFallbackChain()
                : "310".equals(gid) || "312".equals(gid)
                ? twpayFallbackChain()
                : "302".equals(gid)
                ? twpayChain()
                : "326".equals(gid)
                ? inappChain()
                : "327".equals(gid)
                ? subsChain() : null;
    }

    private Pay alipaySecureChain() {
        SignCheckTask signCheck = new SignCheckTask(payContext, "alisecure");
        signCheck.addInterceptor(new LoginCheckInterceptor());
        // The extra install check joins the front only when BaseInfoUtils' channel check returns
        // true. The same interceptor class is also registered through checkSign, so such builds
        // hold two instances.
        if (BaseInfoUtils.isGoogleChannel()){
            signCheck.addInterceptor(new AliInstallCheckInterceptor());
        }
        signCheck.addInterceptor(new PayOrderFetchHandler());
        signCheck.addInterceptor(new ProductTypeRouteHandler());

        // These two go through checkWithoutSign and the three below through checkSign, instead of
        // joining the common front.
        signCheck.checkWithoutSign(new ProductDescriptionHandler());
        signCheck.checkWithoutSign(new AlipayPayRequestBuilder());

        signCheck.checkSign(new AliInstallCheckInterceptor());
        signCheck.checkSign(new ProductInfoHandler());
        signCheck.checkSign(new WalletPayRequestBuilder());
        return signCheck;
    }


    private Pay wechatSecureChain() {
        SignCheckTask signCheck = new SignCheckTask(payContext, "wxsecure");
        signCheck.addInterceptor(new LoginCheckInterceptor());
        signCheck.addInterceptor(new WxInstallCheckInterceptor());
        signCheck.addInterceptor(new PayOrderFetchHandler());
        signCheck.addInterceptor(new PayChannelRouter());

        // The request factory appears in both groups, built with false for the without-sign group
        // and with true for the sign group.
        signCheck.checkWithoutSign(new WechatPayRequestFactory(false));
        signCheck.checkWithoutSign(new WxSecureRequestBuilder());
        signCheck.checkSign(new WechatPayRequestFactory(true));
        signCheck.checkSign(new WxSecureCheckStrategy());
        return signCheck;
    }

    /**
     * The four chains here and the chain for gid 32 share one shape from buildChain and differ
     * only by tag.
     */
    private Pay smsChain() {
        return buildChain("smsmsecure");
    }

    private Pay jhmChain() {
        return buildChain("jhmsecure");
    }

    private Pay tk0Chain() {
        return buildChain("tk0");
    }

    private Pay vipChain() {
        return buildChain("vip0");
    }

    /**
     * Three groups follow the front: sign steps, without-sign steps, and steps under the H5 key.
     * SwitchableHandler takes true or false to match its group, and DefaultPayRequestBuilder gets
     * 2 and true only in the sign group.
     */
    private Pay baiduChain() {
        SignCheckTask signCheck = new SignCheckTask(payContext, "baidusecure");
        signCheck.addInterceptor(new LoginCheckInterceptor());
        signCheck.addInterceptor(new PayOrderFetchHandler());
        signCheck.addInterceptor(new CardPayRouteHandler());

        signCheck.checkSign(new SwitchableHandler(true));
        signCheck.checkSign(new DefaultPayRequestBuilder(2, true));

        signCheck.checkWithoutSign(new SwitchableHandler(false));
        signCheck.checkWithoutSign(new DefaultPayRequestBuilder());

        signCheck.check("H5", new H5PayUrlHandler());
        signCheck.check("H5", new BasicPayRequestBuilder());
        return signCheck;
    }


    /**
     * Tagged through pluginSecureId; its plugin handler and full request builder are added
     * directly, not through sign groups.
     */
    private Pay chain88() {
        SignCheckTask signCheck = new SignCheckTask(payContext, pluginSecureId("88"));
        signCheck.addInterceptor(new LoginCheckInterceptor());
        signCheck.addInterceptor(new PayOrderFetchHandler());
        signCheck.addInterceptor(new PluginPayHandler());
        signCheck.addInterceptor(new FullPayRequestBuilder());
        return signCheck;
    }

    /**
     * Same as chain88, but with BankCardBindHandler in place of the plugin step.
     */
    private Pay chain95() {
        SignCheckTask signCheck = new SignCheckTask(payContext, pluginSecureId("95"));
        signCheck.addInterceptor(new LoginCheckInterceptor());
        signCheck.addInterceptor(new PayOrderFetchHandler());
        signCheck.addInterceptor(new BankCardBindHandler());
        signCheck.addInterceptor(new FullPayRequestBuilder());
        return signCheck;
    }

    private Pay qidouChain() {
        return buildChain("qidou");
    }

    /**
     * Six gids reach this chain from buildH5Chain. It shares its tag with the chain below, which
     * uses H5PayResultHandler in place of H5PayUrlHandler.
     */
    private Pay twpayFallbackChain() {
        return buildH5Chain("twpay");
    }


    private Pay twpayChain() {
        SignCheckTask signTask = new SignCheckTask(payContext, "twpay");
        signTask.addInterceptor(new LoginCheckInterceptor());
        signTask.addInterceptor(new PayOrderFetchHandler());
        signTask.addInterceptor(new H5PayResultHandler());
        signTask.addInterceptor(new BasicPayRequestBuilder());
        return signTask;
    }

    /**
     * The availability handler gets 3 and the same type string as the buy handler.
     */
    private Pay inappChain() {
        PollingPay interceptorPay = new PollingPay(payContext, "");
        interceptorPay.addInterceptor(new LoginCheckInterceptor());
        interceptorPay.addInterceptor(new GooglePlayAvailabilityHandler(3, "inapp"));
        interceptorPay.addInterceptor(new GooglePlayBuyHandler("inapp"));
        interceptorPay.addInterceptor(new GooglePlayPurchaseHandler());
        return interceptorPay;
    }

    /**
     * Differs from the chain above by its type string and by a purchase query step placed before
     * the buy step.
     */
    private Pay subsChain() {
        PollingPay interceptorPay = new PollingPay(payContext, "");
        interceptorPay.addInterceptor(new LoginCheckInterceptor());
        interceptorPay.addInterceptor(new GooglePlayAvailabilityHandler(3, "subs"));
        interceptorPay.addInterceptor(new GooglePlayPurchaseQueryHandler());
        interceptorPay.addInterceptor(new GooglePlayBuyHandler("subs"));
        interceptorPay.addInterceptor(new GooglePlayPurchaseHandler());
        return interceptorPay;
    }


    /**
     * Login check, order fetch and PollingStrategy, tagged with the given prefix.
     */
    private Pay buildChain(String prefix) {
        SignCheckTask signCheck = new SignCheckTask(payContext, prefix);
        signCheck.addInterceptor(new LoginCheckInterceptor());
        signCheck.addInterceptor(new PayOrderFetchHandler());
        signCheck.addInterceptor(new PollingStrategy());
        return signCheck;
    }

    private Pay buildH5Chain(String prefix) {
        SignCheckTask signCheck = new SignCheckTask(payContext, prefix);
        signCheck.addInterceptor(new LoginCheckInterceptor());
        signCheck.addInterceptor(new PayOrderFetchHandler());
        signCheck.addInterceptor(new H5PayUrlHandler());
        signCheck.addInterceptor(new BasicPayRequestBuilder());
        return signCheck;
    }


    /**
     * Appends the id to a fixed prefix, so "88" gives "qypluginpaysecure88". A null or empty id
     * gives the prefix alone, which the two callers here never pass.
     */
    private String pluginSecureId(String id) {
        return !TextUtils.isEmpty(id) ? "qypluginpaysecure" + id : "qypluginpaysecure";
    }
}
