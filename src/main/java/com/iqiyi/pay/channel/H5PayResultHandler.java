/*
 * Handles the result of an H5 payment: a Boolean true closes the loading view, and anything else,
 * null included, fails the pay action with an invoke-API error.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.error.PayError;

public class H5PayResultHandler extends H5PayUrlHandler {
    @Override
    public void onResult(Object result) {
        if (result != null && result instanceof Boolean && (Boolean) result) {
            payAction.getContext().getLoading().close();
        } else {
            payAction.onFailure(PayError.invokeApiError().setReportInfo("H5 Pay Result is not ok").build());
        }
    }
}
