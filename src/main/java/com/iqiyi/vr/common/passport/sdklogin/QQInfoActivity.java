/*
 * Fetches the QQ user's nickname and avatar URL through two chained SDK calls. onCreate starts a
 * Tencent login. When BaseUiListener receives the token JSON, it loads the access token, expiry
 * and openid into mTencent and requests user info, which completes in mGetInfoListener. That
 * listener gives the callback in QiyiVRCallbackHolder a bundle with nickname and figureurl_qq_2;
 * an error, a cancel or a non-JSON response gives null instead, when a callback is set. Every
 * terminal path releases the Tencent instance and finishes the activity.
 */
package com.iqiyi.vr.common.passport.sdklogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQInfoActivity extends Activity {

    public static final String TAG = "QQInfoActivity: ";
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getInfo();
    }

    /**
     * The login only obtains a token to authorise the later user-info request; the token itself
     * never reaches the callback.
     */
    public void getInfo() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mTencent.login(QQInfoActivity.this, "all", new BaseUiListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwarding the result lets the SDK invoke BaseUiListener after the login screen returns.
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
                QQInfoActivity.this.finish();
                return;
            }
            // With no callback registered, the profile request is skipped and the activity closes,
            // because no one would receive its result.
            if (QiyiVRCallbackHolder.get().callback != null) {
                JSONObject resultJson = (JSONObject) response;
                // Token and openid are stored on mTencent first because the next step builds the
                // UserInfo request from getQQToken.
                mTencent.setAccessToken(resultJson.optString("access_token"), "" + resultJson.optString("expires_in"));
                mTencent.setOpenId(resultJson.optString("openid"));

                UserInfo info = new UserInfo(QQInfoActivity.this, mTencent.getQQToken());
                // Completion continues asynchronously in mGetInfoListener, and the activity stays
                // open until that listener finishes it.
                info.getUserInfo(mGetInfoListener);
            } else {
                mTencent.releaseResource();
                QQInfoActivity.this.finish();
            }
        }

        @Override
        public void onError(UiError e) {
            if (QiyiVRCallbackHolder.get().callback != null) {
                QiyiVRCallbackHolder.get().callback.callback(null);
            }
            mTencent.releaseResource();
            QQInfoActivity.this.finish();
        }

        @Override
        public void onCancel() {
            if (QiyiVRCallbackHolder.get().callback != null) {
                QiyiVRCallbackHolder.get().callback.callback(null);
            }
            mTencent.releaseResource();
            QQInfoActivity.this.finish();
        }
    }

    /**
     * This is a field set at construction, so it already exists when BaseUiListener passes it to
     * getUserInfo.
     */
    private IUiListener mGetInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (response == null || !(response instanceof JSONObject)) {
                if (QiyiVRCallbackHolder.get().callback != null) {
                    QiyiVRCallbackHolder.get().callback.callback(null);
                }
                mTencent.releaseResource();
                QQInfoActivity.this.finish();
                return;
            }
            // The shared holder is read again here, since its public field can change while the
            // request runs.
            if (QiyiVRCallbackHolder.get().callback != null) {
                JSONObject resultJson = (JSONObject) response;
                Bundle bundle = new Bundle();
                // Missing fields become empty strings through optString.
                bundle.putString("nickname", resultJson.optString("nickname"));
                bundle.putString("figureurl_qq_2", resultJson.optString("figureurl_qq_2"));
                QiyiVRCallbackHolder.get().callback.callback(bundle);
                mTencent.releaseResource();
                QQInfoActivity.this.finish();
            } else {
                mTencent.releaseResource();
                QQInfoActivity.this.finish();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (QiyiVRCallbackHolder.get().callback != null) {
                QiyiVRCallbackHolder.get().callback.callback(null);
            }
            mTencent.releaseResource();
            QQInfoActivity.this.finish();
        }

        @Override
        public void onCancel() {
            if (QiyiVRCallbackHolder.get().callback != null) {
                QiyiVRCallbackHolder.get().callback.callback(null);
            }
            mTencent.releaseResource();
            QQInfoActivity.this.finish();
        }
    };
}
