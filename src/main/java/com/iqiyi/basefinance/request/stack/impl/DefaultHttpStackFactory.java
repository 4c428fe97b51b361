/*
 * Default factory that builds a new HurlStack on every createStack call, passing the context and
 * delivery through to its constructor.
 */
package com.iqiyi.basefinance.request.stack.impl;

import android.content.Context;

import com.iqiyi.basefinance.request.RequestQueue;
import com.iqiyi.basefinance.request.stack.HttpStack;
import com.iqiyi.basefinance.request.stack.HttpStackFactory;

public class DefaultHttpStackFactory implements HttpStackFactory {
    /**
     * @param delivery 回调分发
     */
    @Override
    public HttpStack createStack(Context context, RequestQueue.Delivery delivery) {
        return new HurlStack(context, delivery);
    }
}
