/*
 * A progress-bar web view whose client sends links elsewhere instead of loading them in place.
 * Mailto links open a chooser for a send-to intent. Any URL starting with http, which also covers
 * https, opens in a new CommonWebViewActivity with the URL passed as the url extra. All other
 * schemes fall through to the base client's handling.
 */
package com.iqiyi.vr.ui.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.iqiyi.vr.common.h5.webview.client.base.CustomWebViewClient;
import com.iqiyi.vr.common.h5.webview.view.ProgressBarWebView;
import com.iqiyi.vr.ui.activity.CommonWebViewActivity;

import java.util.Map;

public class LinkWebView extends ProgressBarWebView {

    public LinkWebView(Context context) {
        super(context);
        // The client is installed in the constructor, so every instance gets this routing.
        setupWebViewClient();
    }

    private void setupWebViewClient() {
        setWebViewClient(new CustomWebViewClient(getWebView()) {
            @Override
            public Map<String, String> getHeaders(String path) {
                // No extra headers are supplied for any path.
                return null;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    //发送email
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    LinkWebView.this.getContext().startActivity(Intent.createChooser(i, null));
                    // Returning true tells the WebView the URL was handled, so the WebView does
                    // not load it itself.
                    return true;
                } else if (url.startsWith("http")) {
                    Intent i = new Intent(LinkWebView.this.getContext(), CommonWebViewActivity.class);
                    i.putExtra("url", url);
                    LinkWebView.this.getContext().startActivity(i);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

}
