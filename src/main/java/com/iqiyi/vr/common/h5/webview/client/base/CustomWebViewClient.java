/*
 * Client that routes link loads and page-finished events through the owning BaseWebView. A link
 * goes to the view's default handler first; if the handler does not take it, the client loads the
 * link itself with the headers from getHeaders.
 */
package com.iqiyi.vr.common.h5.webview.client.base;

import android.webkit.WebView;

import com.iqiyi.vr.common.h5.webview.base.BaseWebView;

import java.util.HashMap;
import java.util.Map;

public class CustomWebViewClient extends BaseWebViewClient {
    protected BaseWebView webView;

    public CustomWebViewClient(BaseWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The handler is asked only when both the view and the handler are set, and returning true
        // means it took the link.
        if (webView != null && webView.getDefaultHandler() != null && webView.getDefaultHandler().handle(view, url)) {
            return true;
        }
        Map<String, String> headers = getHeaders(url);
        // Null headers become an empty map. The method always returns true, so the WebView never
        // loads a link by itself.
        view.loadUrl(url, headers == null ? new HashMap<String, String>() : headers);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The callback stored by the last loadUrl call with a callback is told the finished URL.
        if (webView != null && webView.getLoadCallback() != null) {
            webView.getLoadCallback().onPageFinished(url);
        }
    }
}
