/*
 * Base WebView for the passport pages, with JavaScript on, caching off, no saved passwords or form
 * data, and cross-access from file URLs off. A thin horizontal progress bar is added as a child
 * and driven by page load progress. Every link navigation is routed through openUrl, which
 * subclasses can override. All of this setup runs from each constructor before any subclass
 * constructor body.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.iqiyi.passportsdk.helper.StringUtils;

public class ProgressWebView extends WebView {

    /**
     * May stay null if creating the bar threw, since that failure is only printed.
     */
    public ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        setupWebView();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView();
    }

    private void setupWebView() {
        configureSettings();

        addProgressBar();

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and shows it again for any lower value, so a new load after
                // completion makes it reappear.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if (progressBar.getVisibility() == GONE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    openUrl(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true tells the WebView not to load the URL itself; openUrl decides,
                // and its exceptions are only printed.
                return true;
            }
        });
        // Resumes the process-wide WebView timers, which affect every WebView in the app, not only
        // this one.
        resumeTimers();
    }

    protected void openUrl(WebView view, String url) {
        view.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // These two setters exist from API 16, hence the check for versions above 15.
        if (Build.VERSION.SDK_INT > 15) {
            try {
                getSettings().setAllowFileAccessFromFileURLs(false);
                getSettings().setAllowUniversalAccessFromFileURLs(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addProgressBar() {
        try {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // The bar's width matches the parent; its height is 4 dp converted to pixels.
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    StringUtils.dip2px(getContext(), 4.0f)));
            addView(progressBar);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
