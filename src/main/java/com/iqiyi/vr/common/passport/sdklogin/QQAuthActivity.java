/*
 * Runs a QQ login with no screen of its own. onCreate starts the Tencent login, onActivityResult
 * hands the returned intent back to the SDK, and the SDK then calls BaseUiListener. Every listener
 * path gives one result to the callback in QiyiVRCallbackHolder when one is set, then releases the
 * Tencent instance and finishes the activity. Success yields a bundle with uid, access_token and
 * expires_in; an error, a cancel or a non-JSON response yields null.
 */
package com.iqiyi.vr.common.passport.sdklogin;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuthActivity extends android.app.Activity {

    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login();
    }

    public void login() {
        // The instance is kept in mTencent because onActivityResult and every listener path use
        // it, so login must run before any of them.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mTencent.login(QQAuthActivity.this, "all", new BaseUiListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Without this forwarding the SDK never learns the login outcome and BaseUiListener is
        // never called.
        mTencent.onActivityResult(requestCode, resultCode, intent);
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response == null || !(response instanceof JSONObject)) {
                if (QiyiVRCallbackHolder.get().callback != null) {
                    QiyiVRCallbackHolder.get().callback.callback(null);
                }
                mTencent.releaseResource();
                QQAuthActivity.this.finish();
                return;
            }
            JSONObject resultJson = (JSONObject) response;
            Bundle bundle = new Bundle();
            // optString returns an empty string for a missing key, so absent fields reach the
            // callback as empty strings rather than null.
            bundle.putString("uid", resultJson.optString("openid"));
            bundle.putString("access_token", resultJson.optString("access_token"));
            bundle.putString("expires_in", resultJson.optString("expires_in"));
            if (QiyiVRCallbackHolder.get().callback != null) {
                QiyiVRCallbackHolder.get().callback.callback(bundle);
            }
            mTencent.releaseResource();
            QQAuthActivity.this.finish();
        }

        @Override
        public void onError(UiError e) {
            if (QiyiVRCallbackHolder.get().callback != null) {
                QiyiVRCallbackHolder.get().callback.callback(null);
            }
            mTencent.releaseResource();
            QQAuthActivity.this.finish();
        }

        @Override
        public void onCancel() {
            if (QiyiVRCallbackHolder.get().callback != null) {
                QiyiVRCallbackHolder.get().callback.callback(null);
            }
            mTencent.releaseResource();
            QQAuthActivity.this.finish();
        }
    }
}
