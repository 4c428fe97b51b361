// Stand-in for the Baidu account SDK (sign-in service, not rebuilt): its login page, which ends as a cancelled sign-in.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class SapiWebView extends WebView {
    private OnFinishCallback onFinishCallback;
    private AuthorizationListener authorizationListener;

    public interface OnFinishCallback {
        void onFinish();
    }

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        this.onFinishCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    public void setProgressBar(ProgressBar progressBar) {
    }

    public void setTimeoutView(View view) {
    }

    public void setNoNetworkView(View view) {
    }

    /**
     * No Baidu account service answers, so the login is reported as cancelled.
     */
    public void loadLogin(int type) {
        if (authorizationListener != null) {
            authorizationListener.onFailed(-301, "cancel");
        }
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }
}
