/*
 * Chrome client that mirrors page load progress in a WebProgressBar. The bar is shown while
 * loading and hidden once the load is complete.
 */
package com.iqiyi.vr.common.h5.webview.client.base;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.vr.common.h5.webview.view.WebProgressBar;

public class ProgressWebChromeClient extends WebChromeClient {
    private final WebProgressBar progressBar;

    public ProgressWebChromeClient(WebProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        progressBar.setProgress(newProgress);
        // For example, a progress of 40 shows the bar at 40, and 100 hides it.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
