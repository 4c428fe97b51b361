/*
 * WebView that carries the hooks CustomWebViewClient consults. These are a load callback, set per
 * loadUrl call and told when a page finishes, and a default handler that gets each link before the
 * client loads it.
 */
package com.iqiyi.vr.common.h5.webview.base;

import android.content.Context;
import android.webkit.WebView;

import com.iqiyi.vr.common.h5.webview.client.base.CustomWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class BaseWebView extends WebView {
    /**
     * This callback is kept until another three-argument loadUrl replaces it, and it may be null.
     */
    private LoadCallback loadCallback;
    private WebDefaultHandler defaultHandler;

    public BaseWebView(Context context) {
        super(context);
    }

    public void loadUrl(String url, Map<String, String> headers, LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        // Null headers become an empty map before the page is loaded.
        loadUrl(url, headers == null ? new HashMap<String, String>() : headers);
    }

    public LoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setDefaultHandler(WebDefaultHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    public WebDefaultHandler getDefaultHandler() {
        return defaultHandler;
    }

    /**
     * This overload accepts only a CustomWebViewClient, the type that reads this view's callback
     * and handler.
     */
    public void setWebViewClient(CustomWebViewClient client) {
        super.setWebViewClient(client);
    }
}
