// Stand-in for the wallet app's pay SDK task (obfuscated PayTask): answers as when the user cancels.
package com.alipay.sdk.app;

import android.app.Activity;

public class b_2 {

    public b_2(Activity activity) {
    }

    /** Pays the order; the stand-in reports resultStatus 6001, the user cancelled. */
    public String a(String orderInfo, boolean showLoading) {
        return "{\"resultStatus\":\"6001\",\"memo\":\"user cancelled\",\"result\":\"\"}";
    }
}
