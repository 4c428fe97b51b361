/*
 * A progress-bar web view that restyles its inherited progress bar at construction. It does not
 * load links itself: each URL it is asked to open is forwarded to the client through PassportSdk's
 * user data store.
 */
package org.velreren.android.video.ui.account.login.logout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.thirdparty.ProgressWebView;
import org.velreren.android.video.ui.account.AccountResources;

public class PassportPotocolWebview extends ProgressWebView {

    public PassportPotocolWebview(Context context) {
        super(context);
        setupWebView();
    }

    public PassportPotocolWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    /**
     * `progressBar` is inherited from ProgressWebView, so it must already exist when both
     * constructors call this after super().
     */
    private void setupWebView(){
        progressBar.setBackgroundResource(AccountResources.DrawableRes.psdk_logout_progress_bg);
    }

    /**
     * Packs the request as action "webview" with a null title and the URL, then lets the client's
     * clientAction decide how to show it; the passed WebView is unused.
     */
    @Override
    protected void openUrl(WebView view, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action","webview");
        bundle.putString("title", null);
        bundle.putString("url",url);
        PassportSdk.getUserDataStore().clientAction(bundle);
    }
}
