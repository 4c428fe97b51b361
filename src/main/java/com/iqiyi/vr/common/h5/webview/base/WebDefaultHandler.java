package com.iqiyi.vr.common.h5.webview.base;

import android.webkit.WebView;

/**
 * Gets the links the page opens first; true when it took the link.
 */
public interface WebDefaultHandler {
    /**
     * When it returns false, the client loads the link in the same view.
     */
    boolean handle(WebView view, String url);
}
