// Stand-in for the phone-vendor (vivo) push SDK client, obfuscated name kept (not served): no push service here, so turning push on gives no token.
package com.vivo.push;

import android.content.Context;

public class c_2 {
    private static c_2 instance;

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public void a() {
    }

    public void a(a_2 listener) {
    }

    public void b(a_2 listener) {
    }
}
