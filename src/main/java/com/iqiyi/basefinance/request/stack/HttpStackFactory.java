/*
 * Creates the HttpStack used for a given Android context and callback delivery.
 */
package com.iqiyi.basefinance.request.stack;

import android.content.Context;

import com.iqiyi.basefinance.request.RequestQueue;

public interface HttpStackFactory {
    /**
     * Creates an {@link HttpStack}.
     */
    HttpStack createStack(Context context, RequestQueue.Delivery delivery);
}
