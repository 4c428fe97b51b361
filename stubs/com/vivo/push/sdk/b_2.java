// Stand-in for the phone-vendor (vivo) push SDK receiver base, obfuscated name kept (not served).
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class b_2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void a(Context context, com.vivo.push.e.b_2 message) {
    }

    public void a(Context context, String regId) {
    }
}
