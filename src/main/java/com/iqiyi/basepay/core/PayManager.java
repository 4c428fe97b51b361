/*
 * Holds the process-wide payment configuration. init copies every hook out of a PayConfig into one
 * shared instance, then runs start-up in a fixed order: the host's InitCallback, network setup,
 * the log level and the pay initializer. The utility classes fetch the hooks through these getters
 * on each call, so a call made before a successful init sees null hooks and takes its fallback
 * path. A later init replaces every hook, writing null for any hook the new config lacks.
 */
package com.iqiyi.basepay.core;

import android.content.Context;

import com.iqiyi.basepay.core.api.AutoRenewInfo;
import com.iqiyi.basepay.core.api.BaiduInfo;
import com.iqiyi.basepay.core.api.BaseInfo;
import com.iqiyi.basepay.core.api.FinanceInfo;
import com.iqiyi.basepay.core.api.PaySdk;
import com.iqiyi.basepay.core.api.PingbackInfo;
import com.iqiyi.basepay.core.api.TwVipInfo;
import com.iqiyi.basepay.core.adapter.PayInitializer;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.net.NetInit;

public class PayManager {
    /**
     * Holder-class idiom: the JVM creates INSTANCE only when getInstance first touches this class,
     * and class initialization makes that happen once, even across threads.
     */
    private static class SingletonHolder{
        static final PayManager INSTANCE = new PayManager();
    }

    private PayManager (){};
    public static PayManager getInstance(){
        return SingletonHolder.INSTANCE;
    }
    
    private PaySdk sdk;
    private BaseInfo baseInfo;
    private BaiduInfo baiduInfo;
    private FinanceInfo financeInfo;
    private PingbackInfo pingbackInfo;
    private AutoRenewInfo autoRenewInfo;
    private TwVipInfo twVipInfo;
    private InitCallback initCallback;
    /**
     * Public and writable from outside; init sets it, and it is null until then.
     */
    public Context context;

    /**
     * Needs a non-null config with both a BaseInfo and an InitCallback. If either is missing it
     * shows a toast and returns before changing any field, so an earlier configuration stays in
     * place.
     */
    public void init(Context context, PayConfig config) {
        boolean isInit = config.getBaseInfo() != null;
        if (!isInit) {
            ToastUtil.show(context, "please init sdk firstly");
            return;
        }
        if (null == config.getInitCallback()) {
            ToastUtil.show(context, "please init IQYPayInitCallback firstly");
            return;
        }
        // All fields are assigned after both checks pass and before the start-up calls, so onInit
        // and the initializers can already read them through getInstance().
        this.context = context;

        this.sdk = config.getSdk();
        this.baseInfo = config.getBaseInfo();
        this.baiduInfo = config.getBaiduInfo();
        this.financeInfo = config.getFinanceInfo();
        this.pingbackInfo = config.getPingbackInfo();
        this.autoRenewInfo = config.getAutoRenewInfo();
        this.twVipInfo = config.getTwVipInfo();
        this.initCallback = config.getInitCallback();

        //init sdk callback
        this.initCallback.onInit(context);

        //init network
        NetInit.init(context);

        //pay log setting
        PayLog.setDebugLevel();

        //init pay sdk
        PayInitializer.init(context);
    }

    public PaySdk getSdk() {
        return sdk;
    }

    public BaseInfo getBaseInfo() {
        return this.baseInfo;
    }

    public BaiduInfo getBaiduInfo() {
        return this.baiduInfo;
    }

    public FinanceInfo getFinanceInfo() {
        return this.financeInfo;
    }

    public PingbackInfo getPingbackInfo() {
        return this.pingbackInfo;
    }

    public AutoRenewInfo getAutoRenewInfo() {
        return this.autoRenewInfo;
    }

    public TwVipInfo getTwVipInfo() {
        return this.twVipInfo;
    }
}
