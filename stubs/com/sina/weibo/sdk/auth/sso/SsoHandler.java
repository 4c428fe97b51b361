// Stand-in for the microblog app SDK sign-in (not served): answers as when the app is not installed and the user cancels.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    /**
     * Cancels at once, before returning, unlike the real SDK, which answers after sign-in.
     */
    public void authorizeClientSso(WbAuthListener listener) {
        listener.cancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
