/*
 * Wraps a BaseWebView and a WebProgressBar in one FrameLayout, with the bar laid over the top edge
 * of the page. Every constructor runs initViews, which builds both children and hands the bar to a
 * ProgressWebChromeClient so page load progress can drive it. It then applies the web settings and
 * adds the children in draw order. The loading, client and navigation methods pass straight
 * through to the inner web view, so callers can use this view much like a web view while the bar
 * stays in place.
 */
package com.iqiyi.vr.common.h5.webview.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.iqiyi.vr.common.h5.webview.base.BaseWebView;
import com.iqiyi.vr.common.h5.webview.base.LoadCallback;
import com.iqiyi.vr.common.h5.webview.base.WebDefaultHandler;
import com.iqiyi.vr.common.h5.webview.client.base.CustomWebViewClient;
import com.iqiyi.vr.common.h5.webview.client.base.ProgressWebChromeClient;

import java.util.Map;

public class ProgressBarWebView extends FrameLayout {
    static final String TAG = ProgressBarWebView.class.getSimpleName();

    private WebProgressBar progressBar;

    private BaseWebView webView;

    public ProgressBarWebView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProgressBarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressBarWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * Receives the attrs given to the constructor and passes them only to the progress bar; the
     * web view is built from the context alone. The null checks mean each child is created at most
     * once per instance.
     */
    private void initViews(Context context, AttributeSet attrs) {
        if (progressBar == null) {
            progressBar = new WebProgressBar(context, attrs);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
            // Match-parent width, wrap-content height and top gravity pin the bar as a strip along
            // the top edge of the page.
            lp.gravity = Gravity.TOP;

            progressBar.setLayoutParams(lp);
        }

        if (webView == null) {
            webView = new BaseWebView(context);
        }

        // The chrome client holds the bar, so a client set later through setWebChromeClient
        // replaces this link unless it was built with the same bar.
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));

        WebSettings settings = webView.getSettings();
        // Third-party cookie control and mixed content mode exist only from Lollipop, so older
        // versions skip them. Compatibility mode lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            //mix  mode
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setSupportZoom(false);
        // Wide viewport with overview mode lays the page out at its viewport width and zooms out
        // to fit the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);
        //dom storage
        settings.setDomStorageEnabled(true);
        //to support window.open method of js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // disable long click event
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view shows no text selection
                // or context menu.
                return true;
            }
        });

        //support web  backPressed
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is acted on, so one back press moves one step back instead of two
                // steps for down and up. With no history, returning false lets the host handle
                // back, for example by closing the screen.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });


        // FrameLayout draws later children on top, so adding the web view first keeps the progress
        // bar visible over the page.
        addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(progressBar);
    }

    /**
     * 获取ProgressBar
     */
    public WebProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 获取WebView
     */
    public BaseWebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        loadUrl(url, headers, null);
    }

    /**
     * Both shorter overloads end here with null for the missing headers and callback, and the call
     * goes to BaseWebView's three-argument loadUrl.
     */
    public void loadUrl(String url, Map<String, String> headers, LoadCallback loadCallback) {
        webView.loadUrl(url, headers, loadCallback);
    }

    public void setWebViewClient(CustomWebViewClient customWebViewClient) {
        webView.setWebViewClient(customWebViewClient);
    }

    public void setWebChromeClient(ProgressWebChromeClient webChromeClient) {
        webView.setWebChromeClient(webChromeClient);
    }

    public void setDefaultHandler(WebDefaultHandler defaultHandler) {
        webView.setDefaultHandler(defaultHandler);
    }

    /**
     * 返回
     */
    public void goBack() {
        webView.goBack();
    }

    /**
     * 是否可以返回
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }
}
