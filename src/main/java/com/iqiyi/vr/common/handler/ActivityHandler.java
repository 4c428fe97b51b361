/*
 * Message handler that holds its activity only through a weak reference, so queued messages do not
 * keep that activity alive; message handling is left to the parent class.
 */
package com.iqiyi.vr.common.handler;

import android.app.Activity;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ActivityHandler extends MainThreadHandler2 {

    protected WeakReference<Activity> activityRef;

    public ActivityHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
