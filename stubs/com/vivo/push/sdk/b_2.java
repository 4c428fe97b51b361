// Stand-in for the phone-vendor (vivo) push SDK receiver base, obfuscated name kept (not served): hands the push client's broadcast to the hooks.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class b_2 extends BroadcastReceiver {

    /** A registration id (extra "reg_id"), else a clicked notification with its custom params (bundle "params"). */
    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) {
            a(context, regId);
            return;
        }
        Map<String, String> params = new HashMap<>();
        Bundle extras = intent.getBundleExtra("params");
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, extras.getString(key));
            }
        }
        a(context, new com.vivo.push.e.b_2(params));
    }

    public void a(Context context, com.vivo.push.e.b_2 message) {
    }

    public void a(Context context, String regId) {
    }
}
