/*
 * Main-looper Handler base that holds its target only through a weak reference, so getRef returns
 * null once the target is collected.
 */
package com.iqiyi.pay.common.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

@Deprecated
public abstract class WeakHandler<T> extends Handler {
    private WeakReference<T> ref            = null;

    protected WeakHandler(T t) {
        super(Looper.getMainLooper());
            ref = new WeakReference<>(t);
    }

    protected T getRef() {
        return ref.get();
    }
}
