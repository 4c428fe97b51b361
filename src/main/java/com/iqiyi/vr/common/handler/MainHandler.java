/*
 * Handler bound to the main looper, so posted work runs there.
 */
package com.iqiyi.vr.common.handler;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
