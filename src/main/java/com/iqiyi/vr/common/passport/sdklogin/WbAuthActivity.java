/*
 * Runs a Weibo SSO authorisation with no screen of its own. onCreate registers the app with the
 * SDK and starts client SSO, onActivityResult passes the returned intent to the SsoHandler, and
 * QiyiWbAuthListener receives the outcome. On success the token's bundle goes to the callback in
 * QiyiVRCallbackHolder; cancel and failure send null. Each path finishes the activity, and with no
 * callback set it finishes without reporting anything.
 */
package com.iqiyi.vr.common.passport.sdklogin;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WbAuthActivity extends android.app.Activity {

    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAuth();
    }

    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Scopes are one comma-separated string, so each added permission needs a comma at the end of
     * the piece before it.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    private void initAuth() {
        // Installation comes before the SsoHandler is created; the handler is stored because
        // onActivityResult needs it to complete the exchange.
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", REDIRECT_URL, SCOPE));
        mSsoHandler = new SsoHandler(WbAuthActivity.this);
        mSsoHandler.authorizeClientSso(new QiyiWbAuthListener());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (mSsoHandler != null) {
            // The null check covers a result that arrives before initAuth has created the handler.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博认证授权回调类，将授权结果转交给 QiyiVRCallback 后关闭页面。
     */
    private class QiyiWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            if(QiyiVRCallbackHolder.get().callback == null){
                WbAuthActivity.this.finish();
                return;
            }
            Bundle bundle = token.getBundle();
            QiyiVRCallbackHolder.get().callback.callback(bundle);
            WbAuthActivity.this.finish();
        }

        @Override
        public void cancel() {
            if(QiyiVRCallbackHolder.get().callback == null){
                WbAuthActivity.this.finish();
                return;
            }
            QiyiVRCallbackHolder.get().callback.callback(null);
            WbAuthActivity.this.finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if(QiyiVRCallbackHolder.get().callback == null){
                WbAuthActivity.this.finish();
                return;
            }
            QiyiVRCallbackHolder.get().callback.callback(null);
            WbAuthActivity.this.finish();
        }
    }
}
