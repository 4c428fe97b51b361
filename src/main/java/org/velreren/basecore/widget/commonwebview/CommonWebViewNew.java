/*
 * Builds the common web page in code: a vertical LinearLayout holds a TitleBar, a horizontal
 * progress bar and a FrameLayout where the WebView sits under a centred loading ImageView. Load
 * progress from the chrome client and the page-finished event both go into onProgress. At 100,
 * onProgress hides the progress bar and loading view and tells the optional CommonJsBridge to
 * dismiss its loading; page titles go through onPageTitle. The host activity must forward
 * onResume, onPause, onDestroy, onActivityResult and onRequestPermissionsResult to the matching
 * methods so the WebView, file chooser and location prompt see them.
 */
package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The common web page: a title bar (back, title, refresh, close) over a progress line and the web
 * view, with a loading picture over the page until it has loaded.
 */
public class CommonWebViewNew {

    /**
     * Lets the host take over back and close presses before onBackPressed's default handling;
     * isBack is true from the back button and false from the close button.
     */
    public interface OnBackClickListener {
        /**
         * @return true when the listener handled the back press itself.
         */
        boolean onBackClick(boolean isBack);
    }

    public interface UrlInterceptor {
        String intercept(String url);
    }

    private final Activity activity;
    private final LinearLayout root;
    private final TitleBar titleBar;
    private final ProgressBar progressBar;
    private final FrameLayout webContainer;
    private final WebView webView;
    private final ImageView loadingView;
    private final CommonWebChromeClient chromeClient;
    /**
     * Taken from the provider in CommonBridgeHolder at construction, or null when none is set;
     * onProgress and onPageTitle both check it for null before use.
     */
    private final CommonJsBridge bridge;
    private OnBackClickListener backClickListener;
    /**
     * Whether the bar may show at all; even when true, onProgress hides it once progress reaches
     * 100.
     */
    private boolean showProgressBar = true;

    public CommonWebViewNew(final Activity activity) {
        this.activity = activity;
        // The bridge is looked up once here, so a provider registered after this page is built is
        // not used by it.
        CommonBridgeProvider provider = CommonBridgeHolder.get();
        bridge = provider != null ? provider.getCommonBridge() : null;

        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(activity, this);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 matches the 0 to 100 progress WebView reports, and onProgress treats 100 as
        // loaded.
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webContainer = new FrameLayout(activity);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page-finished forces progress to 100, so the loading view and the bridge's loading are
        // cleared even when the chrome client's last progress report was below 100.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onProgress(100);
            }
        });
        chromeClient = new CommonWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ImageView(activity);
        // Stays hidden until setLoadingDrawable gives it a picture.
        loadingView.setVisibility(View.GONE);
        webContainer.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Height 0 with weight 1 gives the web area all the height left under the title bar and
        // progress bar.
        root.addView(webContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public View getContentView() {
        return root;
    }

    Activity getActivity() {
        return activity;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public WebView getWebView() {
        return webView;
    }

    public CommonWebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public void setConfiguration(WebViewConfiguration configuration) {
        titleBar.setTitle(configuration.title);
        // A null title makes the title bar follow the page's own title; a given title stays fixed.
        titleBar.setTitleFromPage(configuration.title == null);
        titleBar.setBackgroundColor(configuration.titleBarColor);
        titleBar.titleView.setTextColor(configuration.titleTextColor);
        titleBar.backView.setTextColor(configuration.backTVTextColor);
        titleBar.closeView.setTextColor(configuration.closeTVTextColor);
        setTitleBarVisibility(configuration.titleBarVisibility);
        setShowMoreOperationView(configuration.haveMoreOperationView);
        setSupportZoom(configuration.supportZoom);
        webView.getSettings().setAllowFileAccess(configuration.allowFileAccess);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backClickListener = listener;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    public void setShowCloseButton(boolean show) {
        titleBar.closeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowMoreOperationView(boolean show) {
        // The more-operation setting shows or hides the refresh button.
        titleBar.refreshView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowProgressBar(boolean show) {
        showProgressBar = show;
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSupportZoom(boolean supportZoom) {
        webView.getSettings().setSupportZoom(supportZoom);
        webView.getSettings().setBuiltInZoomControls(supportZoom);
    }

    public void clearCache() {
        webView.clearCache(true);
    }

    public void setWebViewHeight(int height) {
        // The WebView already has FrameLayout params from the constructor, so only their height is
        // changed and set back.
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = height;
        webView.setLayoutParams(params);
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setWebViewBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    public void setTitleBarColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setLoadingBackgroundColor(int color) {
        loadingView.setBackgroundColor(color);
    }

    public void setLoadingDrawable(Drawable drawable) {
        loadingView.setImageDrawable(drawable);
        // The picture shows only while loading is unfinished; a null drawable or a progress of 100
        // hides it.
        loadingView.setVisibility(drawable != null && progressBar.getProgress() < 100 ? View.VISIBLE : View.GONE);
    }

    /**
     * Back from the key or the title bar: the listener first, then the page's history, then the
     * activity closes.
     */
    public void onBackPressed(Boolean isBack) {
        // A listener that returns true ends handling here, so neither history nor finish runs.
        if (backClickListener != null && backClickListener.onBackClick(isBack)) {
            return;
        }
        // The close button passes false, so it finishes the activity even when the page has
        // history to go back to.
        if (isBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        // The WebView is taken out of its parent before destroy; no WebView method may be called
        // after destroy, so the page is not usable afterwards.
        webContainer.removeView(webView);
        webView.destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no file chooser set, activity results are ignored.
        if (chromeClient.getFileChooser() != null) {
            chromeClient.getFileChooser().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        chromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void onProgress(int progress) {
        progressBar.setProgress(progress);
        // Example: progress 40 with showProgressBar true shows the bar at 40 of 100; progress 100
        // hides it whatever the setting.
        progressBar.setVisibility(showProgressBar && progress < 100 ? View.VISIBLE : View.GONE);
        // Any value at or past 100 ends loading: the loading picture goes and the bridge's loading
        // is dismissed.
        if (progress >= 100) {
            loadingView.setVisibility(View.GONE);
            if (bridge != null) {
                bridge.dismissLoading();
            }
        }
    }

    void onPageTitle(String title) {
        // A fixed title from setConfiguration is left as it is, while the bridge still receives
        // the page's title.
        if (titleBar.titleFromPage) {
            titleBar.setTitle(title);
        }
        if (bridge != null) {
            bridge.setTitle(title);
        }
    }

    /**
     * A row of back, title, refresh and close in that order, where the title view takes the width
     * the buttons leave.
     */
    public static class TitleBar extends LinearLayout {
        final TextView backView;
        final TextView titleView;
        final TextView refreshView;
        final TextView closeView;
        /**
         * True by default, so the page's title is shown until a configuration gives a fixed one.
         */
        boolean titleFromPage = true;

        TitleBar(Activity activity, final CommonWebViewNew page) {
            super(activity);
            setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp turned into pixels with the screen density; for example a density of 2.0 gives
            // 24 px of padding on each side.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            backView = button(activity, "返回", padding);
            titleView = new TextView(activity);
            titleView.setSingleLine(true);
            titleView.setGravity(Gravity.CENTER);
            // Added between the back and refresh buttons; the order of addView calls fixes the
            // order in the row.
            addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            refreshView = button(activity, "刷新", padding);
            closeView = button(activity, "关闭", padding);
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back passes true, so the page steps back through its history when it can.
                    page.onBackPressed(true);
                }
            });
            refreshView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    page.webView.reload();
                }
            });
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close passes false, so onBackPressed skips history and finishes the activity
                    // unless the listener handles it.
                    page.onBackPressed(false);
                }
            });
        }

        private TextView button(Activity activity, String text, int padding) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setPadding(padding, padding, padding, padding);
            // Each button joins the bar as it is made, so the call order in the constructor sets
            // the layout order.
            addView(view);
            return view;
        }

        void setTitle(String title) {
            titleView.setText(title);
        }

        public TextView getTitleView() {
            return titleView;
        }

        /**
         * Whether the page's own title replaces the one given.
         */
        public void setTitleFromPage(boolean fromPage) {
            titleFromPage = fromPage;
        }
    }
}
