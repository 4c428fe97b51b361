/*
 * PayResultDispatcher is a singleton front end for in-app billing. Public calls first check
 * isReady and isDisposed. The billing work then runs on a cached thread pool through TaskRunnable,
 * and results are passed to listener callbacks through runOnMainThread. The service, helper,
 * context and handler fields are filled in by the service connection, so calls made before it
 * connects fail at once. A purchase keeps its request code, sku, listener and payload in fields,
 * so handleActivityResult can match and finish the flow later.
 */
package com.iqiyi.pay.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.iqiyi.basepay.log.PayLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class PayResultDispatcher {

    static final String TAG = "IabService";

    /**
     * Keeps the latest owned-purchase task so that tryConsumeOwnedPurchase can refuse to start a
     * second one while this one is still running.
     */
    private OwnedPurchaseTask ownedPurchaseTask;

    private boolean setupSucceeded;

    /**
     * onSetupFinished sets this to false, and isReady requires it to be false.
     */
    private boolean setupPending;

    private ExecutorService executor;

    BillingClient helper;

    /**
     * Holds the sku of the purchase in flight; launchPurchaseFlow sets it, and it is passed to
     * helper.handleActivityResult.
     */
    private String developerPayload;

    /**
     * Request code of the purchase in flight. handleActivityResult ignores results carrying any
     * other code, and finishWithError resets it to 0.
     */
    private int requestCode;

    private PurchaseListener purchaseListener;

    private boolean disposed;

    /**
     * Payload generated for the current launch; the same value goes to helper.launchPurchaseFlow
     * and later to helper.handleActivityResult.
     */
    private String payload;

    IInAppBillingService service;

    Context context;

    Handler mainHandler;

    private PayResultDispatcher() {

    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and the JVM's
     * class initialization guarantees a single instance.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        static final PayResultDispatcher INSTANCE = new PayResultDispatcher();
    }

    public static PayResultDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Ready means setup has finished, setup succeeded, and the service is currently bound.
     */
    public boolean isReady() {
        return !setupPending && setupSucceeded && service != null;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Returns whether helper.isBillingSupported reports success for the given API version and
     * package. It returns false when the dispatcher is not ready or is disposed, without calling
     * the helper.
     */
    public boolean isPurchased(int api_version, String packageName) {
        boolean purchased = false;
        if (isReady() && !isDisposed()) {
            purchased = helper.isBillingSupported(api_version, packageName).isSuccess();
        }
        return purchased;
    }

    /**
     * Returns true only when a new OwnedPurchaseTask was submitted. The connection callback calls
     * this right after setup, and it returns false while an earlier task still runs, when not
     * ready, or when disposed.
     */
    public boolean tryConsumeOwnedPurchase() {
        boolean started = false;
        if (ownedPurchaseTask != null && ownedPurchaseTask.isRunning()) {
            PayLog.info(TAG, "tryConsumeOwnedPurchase : runnable is Running");
        } else if (!isReady()) {
            PayLog.info(TAG, "tryConsumeOwnedPurchase : setup Failure");
        } else if (isDisposed()) {
            PayLog.info(TAG, "tryConsumeOwnedPurchase : is disposed");
        } else {
            ownedPurchaseTask = new OwnedPurchaseTask(helper);
            PayLog.info(TAG, "tryConsumeOwnedPurchase : begin");
            submitTask("tryConsumeOwnedPurchase", ownedPurchaseTask);
            started = true;
        }
        return started;
    }

    public void queryPurchases(final String type, final PurchaseFilter<Purchase> filter, final PurchaseQueryListener listener) {
        // If the dispatcher is not ready, onFailure is called synchronously on the caller's
        // thread; otherwise the query runs on the pool and its result is posted to the main
        // thread.
        if (!isReady() || isDisposed()) {
            listener.onFailure(ResultBuilder.newBuilder().build());
        } else {
            submitTask("queryPurchaseAsync", new Runnable() {

                @Override
                public void run() {
                    try {
                        ApiResult<List<Purchase>> res = helper.queryPurchases(type, filter);
                        if (res.isFailure()) {
                            notifyQueryError(listener, ResultBuilder.newBuilder().message("query purchase failed").build());
                        } else {
                            notifyPurchases(listener, res.getData());
                        }
                    } catch (RemoteException e) {
                        PayLog.logException(e);
                        notifyQueryError(listener, ResultBuilder.newBuilder().message("remoteException").build());
                    } catch (JSONException e) {
                        notifyQueryError(listener, ResultBuilder.newBuilder().message("JSONException").build());
                        PayLog.logException(e);
                    }
                }
            });
        }
    }

    /**
     * notifyPurchases and the other notify helpers do nothing for a null listener, and otherwise
     * deliver the callback through runOnMainThread.
     */
    private void notifyPurchases(final PurchaseQueryListener listener, final List<Purchase> purchases) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(purchases);
                }
            });
        }
    }

    private void notifyQueryError(final PurchaseQueryListener listener, final ResultBuilder error) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error);
                }
            });
        }
    }

    public void querySkuDetailsAsync(final String type, final List<String> skuList, final SkuDetailsListener listener) {

        if (!isReady() || isDisposed()) {
            listener.onFailure(ResultBuilder.newBuilder().build());
            return;
        }

        // A null or empty sku list succeeds at once on the caller's thread with an empty list, and
        // no query is made.
        if (skuList == null || skuList.isEmpty()) {
            listener.onSuccess(Collections.<SkuDetails>emptyList());
        } else {
            submitTask("querySkuDetails", new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiResult<List<SkuDetails>> res = helper.querySkuDetails(type, skuList);
                        if (res.isSuccess()) {
                            notifySkuDetails(listener, res.getData());
                        } else {
                            // newBuilder(res) builds the error from the failed result, unlike the
                            // generic error used for the exception cases.
                            notifySkuError(listener, ResultBuilder.newBuilder(res).build());
                        }
                    } catch (RemoteException e) {
                        PayLog.logException(e);
                        notifySkuError(listener, ResultBuilder.newBuilder().build());
                    } catch (JSONException e) {
                        PayLog.logException(e);
                        notifySkuError(listener, ResultBuilder.newBuilder().build());
                    }
                }
            });
        }
    }


    private void notifySkuDetails(final SkuDetailsListener listener, final List<SkuDetails> skuDetailsList) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(skuDetailsList);
                }
            });
        }
    }

    private void notifySkuError(final SkuDetailsListener listener, final ResultBuilder error) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error);
                }
            });
        }
    }


    /**
     * launchPurchaseFlow checks for existing purchases first and, when one is found, reports it as
     * a success without starting a new flow. Otherwise it starts the billing UI, and the result
     * arrives later through handleActivityResult.
     */
    public void launchPurchaseFlow(final Activity activity, final int requestCode,
                                   final String sku, final String productType,
                                   final PurchaseListener listener) {

        if (!isReady() || isDisposed()) {
            listener.onFailure(ResultBuilder.newBuilder().build());
            return;
        }

        submitTask("launchPurchase", new Runnable() {

            // finishWithError notifies the stored listener and then clears the stored purchase
            // state. The request code becomes 0, so a later activity result for this launch no
            // longer matches.
            private void finishWithError() {
                notifyPurchaseError(purchaseListener, ResultBuilder.newBuilder().build());
                developerPayload = null;
                PayResultDispatcher.this.requestCode = 0;
                purchaseListener = null;
                payload = null;
            }

            @Override
            public void run() {
                // The state is stored before any query so that finishWithError and
                // handleActivityResult can reach the listener.
                PayResultDispatcher.this.requestCode = requestCode;
                PayResultDispatcher.this.developerPayload = sku;
                PayResultDispatcher.this.purchaseListener = listener;

                try {
                    // Looks for an inapp purchase whose state is 0. If one exists, the first match
                    // is reported as a success and no new flow starts.
                    ApiResult<List<Purchase>> res = helper.queryPurchases("inapp", new PurchaseFilter<Purchase>() {
                        @Override
                        public boolean accept(Purchase purchase) {
                            return purchase != null && purchase.getPurchaseState() == 0;
                        }
                    });

                    if (res.isFailure()) {
                        finishWithError();
                        return;
                    } else {
                        if (res.getData() != null && !res.getData().isEmpty()) {
                            Purchase purchase = res.getData().get(0);
                            notifyPurchaseSuccess(listener, purchase);
                            return;
                        }
                    }
                } catch (RemoteException | JSONException e) {
                    PayLog.logException(e);
                    finishWithError();
                    return;
                }

                // A fresh payload is made on every launch that gets past the existing-purchase
                // check.
                payload = PayloadGenerator.generate();

                // Only when the sku argument is exactly "subs", an auto-renewing purchase of that
                // type is looked up, and the first match is reported as a success.
                if ("subs".equals(sku)) {
                    try {
                        ApiResult<List<Purchase>> res = helper.queryPurchases(sku, new PurchaseFilter<Purchase>() {
                            @Override
                            public boolean accept(Purchase purchase) {
                                return purchase != null && purchase.isAutoRenewing();
                            }
                        });

                        if (res.isFailure()) {
                            finishWithError();
                            return;
                        } else {
                            if (res.getData() != null && !res.getData().isEmpty()) {
                                Purchase purchase = res.getData().get(0);
                                notifyPurchaseSuccess(listener, purchase);
                                return;
                            }
                        }
                    } catch (RemoteException | JSONException e) {
                        PayLog.logException(e);
                        finishWithError();
                        return;
                    }
                }

                // On success nothing is reported here; the outcome comes back through the activity
                // result.
                if (helper.launchPurchaseFlow(activity, sku, productType, null, payload, requestCode).isFailure()) {
                    finishWithError();
                    return;
                }
            }
        });
    }

    private void notifyPurchaseSuccess(final PurchaseListener listener, final Purchase purchase) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(purchase);
                }
            });
        }

    }

    private void notifyPurchaseError(final PurchaseListener listener, final ResultBuilder builder) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(builder);
                }
            });
        }
    }

    /**
     * Returns false when the request code belongs to another flow, so the caller can handle it
     * itself. Returns true once the code matches, even when the listener is missing.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }

        if (!isReady()) {
            if (purchaseListener != null) {
                // When not ready, the listener is called directly on the caller's thread with a
                // null error.
                purchaseListener.onFailure(null);
            }
            return true;
        }

        // The stored sku and payload from launchPurchaseFlow are passed along so the helper can
        // check the returned data against this launch.
        ApiResult<Purchase> res = helper.handleActivityResult(resultCode, developerPayload, data, payload);

        if (purchaseListener != null) {
            if (res.isSuccess()) {
                notifyPurchaseSuccess(purchaseListener, res.getData());
            } else {
                ResultBuilder error = ResultBuilder.newBuilder().message(res.getMessage())
                        .code(res.getCode()).build();
                notifyPurchaseError(purchaseListener, error);
            }
        }

        return true;
    }

    /**
     * Consumes on the pool thread with retries and reports the final attempt's result on the main
     * thread. When not ready, it reports a generic error instead.
     */
    public void consumePurchase(final Purchase purchase, final ConsumeListener listener) {
        if (!isReady() || isDisposed()) {
            notifyConsumeError(listener, ResultBuilder.newBuilder().build());
            return;
        }

        submitTask("consumePurchase", new Runnable() {
            @Override
            public void run() {
                ApiResult res;
                // consume, retrying up to three times with a one second pause
                for (int i = 0; ; i++) {
                    res = helper.consumePurchase(purchase);
                    if (res.isSuccess()) {
                        break;
                    }
                    PayLog.info(TAG, "do retry : " + i);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        PayLog.logException(e);
                        Thread.currentThread().interrupt();
                    }
                    // Trace: attempts run at i = 0, 1, 2 and 3, and the loop breaks after the
                    // failed attempt at i = 3. That makes at most four consume calls, each failure
                    // followed by a one second sleep. Restoring the interrupt flag in the catch
                    // lets this check stop the loop early.
                    if (Thread.currentThread().isInterrupted() || i >= 3) {
                        break;
                    }
                }

                if (res.isSuccess()) {
                    notifyConsumeSuccess(listener);
                } else {
                    ResultBuilder error = ResultBuilder.newBuilder().message(res.getMessage())
                            .code(res.getCode()).build();
                    notifyConsumeError(listener, error);
                }
            }
        });
    }

    private void notifyConsumeSuccess(final ConsumeListener listener) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    private void notifyConsumeError(final ConsumeListener listener, final ResultBuilder error) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error);
                }
            });
        }
    }

    /**
     * The service connection calls this with true. It is the only place shown that changes
     * setupPending or setupSucceeded.
     */
    void onSetupFinished(boolean succeeded) {
        setupPending = false;
        setupSucceeded = succeeded;
        PayLog.info(TAG, "endSetup : " + succeeded);


    }

    /**
     * The executor is created on first use. If submit throws, the error is logged and dropped, so
     * that task never runs and its listener is never called.
     */
    private void submitTask(String name, Runnable task) {
        try {
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            executor.submit(new TaskRunnable(name, task));
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }

    /**
     * Runs the callback inline when already on the main looper. Otherwise it posts through
     * mainHandler, which the connection callback creates.
     */
    private void runOnMainThread(Runnable runnable) {

        if (runnable == null) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * TaskRunnable wraps each task to log its start and end. It catches any Exception, so a
     * failing task does not reach the executor, and the end message is still logged.
     */
    private class TaskRunnable implements Runnable {
        String taskName;
        Runnable task;

        public TaskRunnable(String taskName, Runnable task) {
            this.taskName = taskName;
            this.task = task;
        }

        @Override
        public void run() {
            PayLog.info(TAG, String.format("task %s start", taskName));
            try {
                task.run();
            } catch (Exception e) {
                PayLog.logException(e);
            }

            PayLog.info(TAG, String.format("task %s end", taskName));
        }
    }

    /**
     * Receives query results; both callbacks arrive on the main thread, except for the early
     * not-ready failure.
     */
    public interface PurchaseQueryListener {
        void onSuccess(List<Purchase> purchases);

        void onFailure(ResultBuilder error);
    }

    public interface SkuDetailsListener {
        void onSuccess(List<SkuDetails> skuDetails);

        void onFailure(ResultBuilder error);
    }

    /**
     * onSuccess may receive an existing owned purchase found before launch, as well as a newly
     * completed one.
     */
    public interface PurchaseListener {
        void onSuccess(Purchase purchase);

        void onFailure(ResultBuilder error);
    }

    /**
     * onFailure carries the code and message of the last failed consume attempt.
     */
    public interface ConsumeListener {
        void onSuccess();

        void onFailure(ResultBuilder error);
    }
}
