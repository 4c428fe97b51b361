/*
 * Handles the billing service connection callbacks. On connect it creates a main-thread handler,
 * wraps the binder as an IInAppBillingService, builds the dispatcher's BillingClient from it, the
 * app's package name and a fixed string, marks setup successful, and starts consuming owned
 * purchases. On disconnect it clears the service, so isReady returns false.
 */
package com.iqiyi.pay.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.iqiyi.basepay.log.PayLog;

class PayResultDispatcher$1 implements ServiceConnection {
    PayResultDispatcher dispatcher;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        PayLog.info(PayResultDispatcher.TAG, "onServiceConnected");
        // Worker threads use this handler in runOnMainThread to post listener callbacks.
        dispatcher.mainHandler = new Handler(Looper.getMainLooper());
        dispatcher.service = IInAppBillingService.Stub.asInterface(service);
        dispatcher.helper = new BillingClient(dispatcher.service, dispatcher.context.getPackageName(),
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwKlLjJesVtKU59pMjDGWwjBArvdqkMNfGOAwWkLLW8nnYqGgjvjxul1fAy9YLTprhouGCUekSiVJB6C+ztVoEVsJ9vqAjj6a4ihtG5aVSjpU2P6p/VJrJx5rQxsAOUmmPhAOQKs9sqApHa5PvBiJbR/alJO/CBhtUcULlS8EU6PwN83GF2tqXyhyt2RvqEAPsYN1MfSWCZqr3RbuNuEVu+FAoQvpJDoKlC83RYAASL9ruAl2RXmNzrIR35mS2EUWLDRgBoxWvZ3sbYPzxgdIgpsckiwOm/3D/oDM7aWHcmEtquSnM5ALRyBluUL+4u/qvcIlawEFIm5S3p5Zxy/qMQIDAQAB");
        dispatcher.onSetupFinished(true);
        dispatcher.tryConsumeOwnedPurchase();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        dispatcher.service = null;
    }
}
