// Stand-in for the partner account SDK's sign-in web page (not served): the page reports the sign-in as cancelled.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class SapiWebView extends WebView {

    public interface OnFinishCallback {
        void onFinish();
    }

    private AuthorizationListener authorizationListener;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    public void loadLogin(int type) {
        post(new Runnable() {
            @Override
            public void run() {
                if (authorizationListener != null) {
                    authorizationListener.onFailed(SapiResult.RESULT_CODE_CANCELED, "cancelled");
                }
            }
        });
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }

    public void setNoNetworkView(View view) {
    }

    public void setTimeoutView(View view) {
    }

    public void setProgressBar(ProgressBar progressBar) {
    }
}
