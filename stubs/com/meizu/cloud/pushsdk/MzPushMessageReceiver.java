// Stand-in for the phone-vendor (Meizu) push SDK receiver base (not served).
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MzPushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty here, so subclass callbacks never fire, unlike the real Meizu receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
