package com.iqiyi.vr.services.pushmessage;

import android.content.Context;

import com.iqiyi.push.UniPushMessageReceiver;

/**
 * The app's receiver of the unified push broadcasts: pass-through messages and notification
 * clicks go to PushMessageService.
 */
public class PushMessageReceiver extends UniPushMessageReceiver {

    @Override
    public void onMessage(Context context, String message, String sdkType) {
        // The base receiver handles the broadcast first, then the raw message is passed on.
        super.onMessage(context, message, sdkType);
        PushMessageService.getInstance().onPushMessage(context, message);
    }

    @Override
    public void onNotificationClicked(Context context, String message, String sdkType) {
        // A click passes the same arguments as a pass-through message, so the callback cannot tell
        // them apart.
        super.onNotificationClicked(context, message, sdkType);
        PushMessageService.getInstance().onPushMessage(context, message);
    }
}
