// Stand-in for the phone-vendor (OPPO) push SDK message service base (not served).
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void a(Context context, com.coloros.mcssdk.e.b_2 message) {
    }

    public void a(Context context, com.coloros.mcssdk.e.a_2 message) {
    }

    public void a(Context context, com.coloros.mcssdk.e.d_2 message) {
    }
}
