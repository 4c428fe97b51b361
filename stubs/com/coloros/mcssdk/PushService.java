// Stand-in for the phone-vendor (OPPO) push SDK message service base (not served): hands the push client's service intent to the hooks.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    private static final int TYPE_APP = 4098;
    private static final int TYPE_SPT_DATA = 4103;
    private static final int TYPE_COMMAND = 12289;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The message text (extra "content") goes to the hook of its kind (extra "type"). */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String content = intent == null ? null : intent.getStringExtra("content");
        int type = intent == null ? 0 : intent.getIntExtra("type", 0);
        if (type == TYPE_APP) {
            a(getApplicationContext(), new com.coloros.mcssdk.e.a_2(content));
        } else if (type == TYPE_SPT_DATA) {
            a(getApplicationContext(), new com.coloros.mcssdk.e.d_2(content));
        } else if (type == TYPE_COMMAND) {
            a(getApplicationContext(), new com.coloros.mcssdk.e.b_2(content));
        }
        return START_NOT_STICKY;
    }

    public void a(Context context, com.coloros.mcssdk.e.b_2 message) {
    }

    public void a(Context context, com.coloros.mcssdk.e.a_2 message) {
    }

    public void a(Context context, com.coloros.mcssdk.e.d_2 message) {
    }
}
