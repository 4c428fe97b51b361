/*
 * Runs a subclass-supplied order string through the SDK on a worker thread and brings the returned
 * string back to the main thread, where its resultStatus is mapped to an error recorded on the
 * AbstractPay. invoke validates the order, stores the callback, starts the worker and calls the
 * onStarted hook. The worker caches the raw result with setTag and posts it to a WeakHandler.
 * handleResult then calls onCleanup, parses the JSON and ends with onSuccess.
 */
package com.iqiyi.pay.invoke;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.b_2;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.error.PayError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class AliInvokeInterceptor implements Interceptor {
    /**
     * Bound to the main looper, so handleResult runs on the UI thread whichever thread posts; the
     * weak reference keeps a pending message from holding this interceptor alive.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * Holds the callback of the most recent invoke, which handleResult later reports to and passes
     * to onCleanup.
     */
    private Callback2 callback;

    protected abstract String getOrderInfo(Callback2 callback);

    @Override
    public void invoke(final Callback2 callback) {
        final AbstractPay pay = (AbstractPay) callback;
        this.callback = callback;
        final String orderInfo = getOrderInfo(callback);
        // An empty or null order fails with code 38 and no thread is started.
        if (StringUtils.isEmpty(orderInfo)) {
            PayLog.info("AliInvokeAction","orderInfo can not be null or empty");
            callback.onFailure(PayError.fromCode(38).withMessage("orderInfo can not be null or empty").build());
        } else {
            final PayContext payContext = pay.getContext();
            if(payContext.getActivity() != null){
                // 耗时的方法 在线程中进行
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        b_2 alipay = new b_2(payContext.getActivity());

                        //调用第三方sdk，同步返回支付结果
                        String result = alipay.a(orderInfo,true);
                        //缓存支付结果
                        pay.setTag(result);
                        // The message is obtained from the main-thread handler, so sendToTarget
                        // hands the result across threads.
                        Message msg = handler.obtainMessage();
                        msg.obj = result;
                        msg.sendToTarget();
                        PayLog.info("AliInvokeAction","aliFastPay return str:", result);
                    }
                },"AliInvokeAction").start();
                // Runs on the calling thread right after start(), with no ordering against the
                // worker's completion.
                onStarted(callback);
            }else{
                callback.onFailure(PayError.fromCode(37).withMessage("activity is null").build());
            }
        }
    }

    @Override
    public void onResult(Object object) {

    }

    protected void onStarted(Callback2 callback) {

    }

    protected void onCleanup(Callback2 callback){

    }


    // 在主线程处理支付结果
    private static class WeakHandler extends Handler {
        WeakReference<AliInvokeInterceptor> reference;

        public WeakHandler(AliInvokeInterceptor aliInvokeInterceptor) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(aliInvokeInterceptor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the interceptor has been collected, the result is dropped and no callback fires.
            if (reference.get() != null) {
                reference.get().handleResult(msg.obj==null ? null:msg.obj.toString());
            }
        }
    }

    /**
     * Every status other than "9000" first records a mapped PayError through setLastError,
     * then onSuccess is always called. A missing or unparsable status (null) takes the final
     * invokeApiError branch.
     */
    private void handleResult(String result) {
        // onCleanup runs before parsing, so the hook fires for every result, including empty or
        // unparsable ones.
        onCleanup(callback);
        String resultStatus = parseResultStatus(result);
        // Example: {"resultStatus":"6004"} maps to fromCode(33) with code "6004", and "4000" falls
        // to invokeApiError; a callback that is not an AbstractPay skips the mapping but still
        // reaches onSuccess.
        if (callback instanceof AbstractPay && !"9000".equals(resultStatus)) {
            if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
                ((AbstractPay) callback).setLastError(PayError.fromCode(33).withCode(resultStatus).build());
            } else if ("5000".equals(resultStatus)) {
                ((AbstractPay) callback).setLastError(PayError.fromCode(34).withCode(resultStatus).build());
            } else if ("60001".equals(resultStatus)) {
                ((AbstractPay) callback).setLastError(PayError.fromCode(31).withCode(resultStatus).build());
            } else if ("60002".equals(resultStatus)) {
                ((AbstractPay) callback).setLastError(PayError.fromCode(35).withCode(resultStatus).build());
            } else {
                ((AbstractPay) callback).setLastError(PayError.invokeApiError().withCode(resultStatus).build());
            }
        }
        callback.onSuccess();
    }

    private String parseResultStatus(String result) {
        String resultStatus = null;
        if (!StringUtils.isEmpty(result)) {


            try {
                // getString throws when the key is absent or the text is not JSON; the exception
                // is logged and null is returned.
                resultStatus = new JSONObject(result).getString("resultStatus");

            } catch (Exception e) {
                PayLog.logException(e);
            }
        }
        return resultStatus;
    }

}
