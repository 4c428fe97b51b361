// Stand-in for the phone-vendor (Meizu) push SDK (not served): no push service here, so registering gives no token.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
    }

    public static void unRegister(Context context, String appId, String appKey) {
    }
}
