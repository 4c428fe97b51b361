// Stand-in for the phone-vendor (Huawei) push agent (not served): no agent on this device, so a token request gives no token.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }
}
