/*
 * Checks three things in order: that the Google Play app is installed, that the billing dispatcher
 * is ready, and that isPurchased accepts the configured API version and item type. The first check
 * that fails ends the chain with a prepared error. Only when all three pass does the chain
 * continue.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.basepay.util.AppInstalledChecker;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.framework.core.PayResources;
import com.iqiyi.pay.core.PollingPay;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.billing.PayResultDispatcher;

import org.velreren.android.video.pay.R;

public class GooglePlayAvailabilityHandler extends BasePayHandler {
    /**
     * Passed to isPurchased together with itemType; a false result is reported as in-app-billing
     * version 3 not being supported.
     */
    private int apiVersion;
    private String itemType;

    public GooglePlayAvailabilityHandler(int apiVersion, String itemType) {
        this.apiVersion = apiVersion;
        this.itemType = itemType;
    }

    @Override
    protected void doPay(PollingPay chain, PayResultDispatcher abService, PayContext payContext) {
        if (!AppInstalledChecker.isGooglePlayInstalled(payContext.getActivity())) {
            chain.onFailure(PayError.prepared().setErrorMsg(PayResources.getString(payContext, R.string.p_google_play_not_installed)).setReportInfo("not find google play app").build());
            return;
        }
        if (!abService.isReady()) {
            chain.onFailure(PayError.prepared().setReportInfo("billing service is not start up").build());
            return;
        }
        if (!abService.isPurchased(apiVersion, itemType)) {
            chain.onFailure(PayError.prepared().setErrorMsg(PayResources.getString(payContext, R.string.p_not_support_iab3)).setReportInfo("current version do not support in-app-billing 3").build());
            return;
        }
        chain.onSuccess();
    }
}
