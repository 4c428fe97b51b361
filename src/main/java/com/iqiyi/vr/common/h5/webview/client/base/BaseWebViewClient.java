package com.iqiyi.vr.common.h5.webview.client.base;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * A page client that adds headers to the pages it opens and reports load errors in one form.
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * null means no extra headers; CustomWebViewClient sends an empty map then.
     */
    public Map<String, String> getHeaders(String url) {
        return null;
    }

    public void onReceivedError(WebView view, int errorCode, String description) {
    }

    /**
     * Only main-frame failures reach the three-argument hook; failing images or scripts are
     * ignored.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()));
        }
    }
}
