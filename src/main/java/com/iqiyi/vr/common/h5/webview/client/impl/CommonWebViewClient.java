/*
 * CustomWebViewClient with nothing added: the default handler, then a load with empty headers,
 * then the page-finished callback.
 */
package com.iqiyi.vr.common.h5.webview.client.impl;

import com.iqiyi.vr.common.h5.webview.base.BaseWebView;
import com.iqiyi.vr.common.h5.webview.client.base.CustomWebViewClient;

public class CommonWebViewClient extends CustomWebViewClient {

    public CommonWebViewClient(BaseWebView webView) {
        super(webView);
    }
}
