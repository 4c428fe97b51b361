/*
 * Drives a pay through interceptors taken in turn from a PayInterceptorRegistry. execute stores
 * the argument and callback, and each interceptor then answers through onSuccess to move on or
 * onFailure to stop. onSuccess advances only on the main looper, posting through a Handler when it
 * is called from another thread. A null next interceptor means success. The finished flag lets
 * only the first outcome through, and each outcome is reported as a pingback before the callback
 * runs.
 */
package com.iqiyi.pay.core;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.error.PayError;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its interceptors one after another on the main thread and reports how the pay ended.
 */
public abstract class AbstractPay<Arg, Result> implements Interceptor.Callback2,
        Pay<Arg, Result> {

    /**
     * Null after release, so later onSuccess calls from other threads are dropped.
     */
    private Handler handler;
    protected PayContext payContext;
    protected Arg arg;
    protected Result result;
    private List<Interceptor> interceptors = new ArrayList<Interceptor>();
    /**
     * Set by the first finish; any later finish call is logged and ignored.
     */
    protected boolean finished;
    private Callback2<Arg, Result> callback;
    private String tag;
    private boolean started;
    private PayInterceptorRegistry registry;
    /**
     * Merged into the report, and nested into the error, when a code-4 failure ends the pay.
     */
    private PayError lastError;

    /**
     * reportError fills code, message and detail, and reportHook may fill the others. Only code,
     * stage, channel, message, orderId, extra and detail are sent.
     */
    public static class ReportData {
        public String code;
        public String message;
        public String detail;
        public String stage;

        public String channel;
        public String orderId;
        public String extra;
        public String vipType;
        public String bossPlatform;
        public String bizType;
        public String payTypeCode;
    }

    public AbstractPay(PayContext gateway) {
        this(gateway, null);
    }


    public AbstractPay(PayContext gateway, PayInterceptorRegistry interceptorRegistry) {
        payContext = gateway;
        handler = new Handler(Looper.getMainLooper());
        if (interceptorRegistry == null) {
            registry = new ListInterceptorRegistry();
        } else {
            registry = interceptorRegistry;
        }
    }

    @Override
    public void onSuccess() {
        // On the main thread the next interceptor runs on this same stack, so synchronous
        // successes nest their calls; otherwise the step is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchNext();
        } else if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchNext();
                }
            });
        }
    }

    public void dispatchNext() {
        Interceptor interceptor = registry.next();
        // Null means every interceptor has succeeded, so the pay completes with the callback
        // stored by execute.
        if (interceptor == null) {
            finishWithSuccess(callback);
        } else {
            interceptor.invoke(this);
        }
    }

    public Arg getArg() {
        return arg;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public PayContext getContext() {
        return payContext;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLastError(PayError lastError) {
        this.lastError = lastError;
    }


    @Override
    public void onFailure(PayError error) {
        finishWithError(callback, error);
    }

    /**
     * Reports a pingback built from cancelError (code 5), then passes on the result last given to
     * setResult, which is null if it was never set.
     */
    protected void finishWithSuccess(Callback2<Arg, Result> callback) {
        if (finished) {
            PayLog.info("PayCenter-InterceptorPay",
                    "pay intercept , because this pay is always finished");
            return;
        }
        finished = true;
        PayLog.info("PayCenter-InterceptorPay", "pay success");
        reportError(PayError.cancelError().build());
        if (callback != null) {
            callback.onSuccess(arg, result);
        }
    }

    protected void finishWithError(Callback2<Arg, Result> callback, PayError payError) {
        if (finished) {
            PayLog.info("PayCenter-InterceptorPay",
                    "pay intercept , because this pay is always finished");
            return;
        }
        finished = true;
        reportError(payError);
        if (callback != null) {
            // Nesting happens only when a callback exists, while the report above uses lastError
            // either way.
            if (payError.getCode() == 4 && lastError != null) {
                payError.nested = lastError;
            }
            callback.onError(arg, payError);
        }
    }


    @Override
    public void execute(Arg arg, Callback2<Arg, Result> callback2) {
        // arg and callback are stored first because dispatchNext and both finish methods read
        // them.
        started = true;
        this.callback = callback2;
        this.arg = arg;
        if (registry == null) {
            PayLog.info("PayCenter-InterceptorPay", "interceptorRegistry can not be null");
            return;
        }
        // Only exceptions thrown by steps running on this thread are caught here; they become an
        // error with the builder's default code 0.
        try {
            onSuccess();
        } catch (Exception ex) {
            PayLog.info("PayCenter-InterceptorPay", "pay Exception : " + ex);
            finishWithError(callback, PayError.builder()
                    .setReportInfo("Pay Exception")
                    .setCause(ex).build());
        }
    }

    @Override
    public boolean isRunning() {
        return started && !finished;
    }

    @Override
    public void resume(Object object) {
        // Data reaches only the interceptor last returned by next, and only while the pay is
        // running.
        if (isRunning()) {
            Interceptor interceptor = registry.current();
            if (interceptor != null) {
                interceptor.onResult(object);
            }
        }
    }

    public void addInterceptor(Interceptor interceptor) {
        registry.add(interceptor);
    }

    public PayInterceptorRegistry getRegistry() {
        return registry;
    }

    public String currentInterceptorName() {
        Interceptor interceptor = registry.current();
        return interceptor == null ? "null" : interceptor.getClass().getSimpleName();
    }

    /**
     * Example with lastError = invokeApiError().build() and payError = checkResultError().build():
     * code is "3", message is "3 : null ; 4 : check_result_error", and detail is "3 : invoke api
     * error ; 4 : check result Error".
     */
    private void reportError(PayError payError) {
        if (payError == null) {
            return;
        }
        ReportData data = new ReportData();
        if (payError.getCode() == 4 && lastError != null) {
            data.code = String.valueOf(lastError.getCode());
            data.message = String.format("%s : %s ; %s : %s", lastError.getCode(),
                    lastError.getErrorCode(), payError.getCode(), payError.getErrorCode());
            data.detail = String.format("%s : %s ; %s : %s", lastError.getCode(),
                    lastError.getReportInfo(), payError.getCode(), payError.getReportInfo());
        } else {
            data.code = String.valueOf(payError.getCode());
            data.message = payError.getErrorCode();
            data.detail = currentInterceptorName() + " : " + payError.getReportInfo();
        }
        // Subclasses may fill or overwrite fields here before the report is sent.
        reportHook(data);
        PingbackUtil.reportPayStep(data.code, data.stage, data.channel, data.message, data.orderId,
                data.extra, data.detail);
    }

    protected void reportHook(ReportData data) {
    }

    /**
     * Drops posted steps and clears lastError; finished is left as it was, so isRunning can stay
     * true.
     */
    @Override
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        lastError = null;
    }
}
