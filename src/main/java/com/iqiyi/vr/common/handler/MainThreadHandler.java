/*
 * Handler bound to the main looper, so its messages run on the UI thread.
 */
package com.iqiyi.vr.common.handler;

import android.os.Looper;

public class MainThreadHandler extends MainThreadHandler2 {

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }
}
