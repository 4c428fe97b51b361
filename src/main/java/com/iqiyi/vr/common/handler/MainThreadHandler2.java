package com.iqiyi.vr.common.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper unless another looper is given.
 */
public class MainThreadHandler2 extends Handler {

    public MainThreadHandler2() {
        super(Looper.getMainLooper());
    }

    public MainThreadHandler2(Looper looper) {
        super(looper);
    }

    /**
     * The callback handles messages on the main looper, with no subclass needed.
     */
    public MainThreadHandler2(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
