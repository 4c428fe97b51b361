// Stand-in for the microblog app SDK token (not served).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }
}
