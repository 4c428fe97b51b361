package com.iqiyi.pay.core;

import android.app.Activity;

import com.iqiyi.pay.factory.PayChainResolver;
import com.iqiyi.pay.factory.SecurePayChainResolver;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * Runs one pay of a screen: resolves the pay chain for a pay type (type 1: by pay gid through
 * SecurePayChainResolver; otherwise by product type through PayChainResolver) and executes it. The
 * registered controller receives the results that the pay apps send back to their callback
 * activities.
 */
public class PayController implements PayContext {

    /**
     * Only one controller receives pay app results at a time; register() replaces the last one.
     */
    private static PayController current;

    private final Activity activity;
    private final LoadingView loading;
    private final PayResolver resolver;
    private DialogHost dialogs;
    private Pay pay;

    private PayController(int type, Activity activity, LoadingView loading) {
        this.activity = activity;
        this.loading = loading;
        // Type 1 resolves by pay gid; every other value resolves by product type.
        this.resolver = type == 1 ? new SecurePayChainResolver(this) : new PayChainResolver(this);
    }

    public static PayController create(int type, Activity activity, LoadingView loading) {
        return new PayController(type, activity, loading);
    }

    public static void register(PayController controller) {
        current = controller;
    }

    public static void attach(PayController controller) {
        register(controller);
    }

    /** Hands a result the pay app sent back (a page's answer, an SDK response) to the running pay. */
    public static void notifyPayResult(Object result) {
        // Dropped when nothing is registered or the registered controller has not started a pay.
        if (current != null && current.pay != null) {
            current.pay.resume(result);
        }
    }

    public static void handleWxPayResp(PayResp resp) {
        notifyPayResult(resp);
    }

    public static void handleResponse(BaseResponse response) {
        notifyPayResult(response);
    }

    public void execute(String payType, Object arg, Pay.Callback2 callback) {
        // While a pay is running a second execute is ignored, and its callback is never called.
        if (pay != null && pay.isRunning()) {
            return;
        }
        pay = resolver.resolve(payType);
        // An unknown pay type gets an EmptyPay instead of null.
        if (pay == null) {
            pay = new EmptyPay();
        }
        pay.execute(arg, callback);
    }

    public void pay(String payType, Object arg, Pay.Callback2 callback) {
        execute(payType, arg, callback);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void cancel() {
        release();
    }

    public void release() {
        if (pay != null) {
            pay.release();
        }
        // Clears the registration only if it is still this controller, so a newer one stays
        // registered.
        if (current == this) {
            current = null;
        }
    }

    @Override
    public LoadingView getLoading() {
        return loading;
    }

    @Override
    public <T> T getService(Class<T> clazz) {
        // DialogHost is the only service offered, built on first request and then reused; any
        // other class gets null.
        if (clazz == DialogHost.class) {
            if (dialogs == null) {
                dialogs = new PayDialogs(activity);
            }
            return clazz.cast(dialogs);
        }
        return null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
