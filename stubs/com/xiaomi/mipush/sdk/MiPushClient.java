// Stand-in for the phone-vendor (Xiaomi) push SDK client (not served): no push service here, so registering gives no token.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
