package com.iqiyi.pay.core;

import android.app.Activity;

/**
 * Pay context.
 */
public interface PayContext {

    /**
     * Get the loading view host.
     */
    LoadingView getLoading();

    <T> T getService(Class<T> clazz);

    /**
     * Activity hosting the pay UI.
     */
    Activity getActivity();
}
