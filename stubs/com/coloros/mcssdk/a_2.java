// Stand-in for the phone-vendor (OPPO) push SDK manager, obfuscated name kept (not served): no push service here, so registering gives no token.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.d.b_2;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 c() {
        return INSTANCE;
    }

    public void a(Context context, String appKey, String appSecret, b_2 callback) {
    }

    public void e() {
    }
}
