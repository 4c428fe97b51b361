/*
 * Queries the one-time ("inapp") purchases the store reports as owned, with no filter, and
 * consumes each one through the BillingClient, on whichever thread runs it. Query failures are
 * logged and the consume results are not checked; running is true only while run executes, so
 * other code can poll isRunning.
 */
package com.iqiyi.pay.billing;

import com.iqiyi.basepay.log.PayLog;

import java.util.List;

/**
 * Consumes the one-time purchases the store still holds as owned, so that they can be bought again.
 */
class OwnedPurchaseTask implements Runnable {
    private final BillingClient client;
    /**
     * Volatile so a thread polling isRunning sees the value set by the thread that runs the task.
     */
    private volatile boolean running;

    OwnedPurchaseTask(BillingClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        running = true;
        try {
            ApiResult<List<Purchase>> owned = client.queryPurchases("inapp", null);
            if (owned.isSuccess() && owned.getData() != null) {
                for (Purchase purchase : owned.getData()) {
                    client.consumePurchase(purchase);
                }
            }
        } catch (Exception e) {
            PayLog.logException(e);
        } finally {
            running = false;
        }
    }

    boolean isRunning() {
        return running;
    }
}
