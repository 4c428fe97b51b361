/*
 * Shows one fixed help page in a progress-bar web view. initView calls initWebView, which installs
 * a client that loads a bundled error page when a load fails, starts loading the page, and
 * collects four bridge names in jsBridgeNames. onDestroy detaches the view from its parent and
 * destroys the inner WebView before the base class teardown runs. The Bundle given to initData and
 * to the state hooks is never read.
 */
package com.iqiyi.vr.ui.features.feedback.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.h5.webview.client.base.CustomWebViewClient;
import com.iqiyi.vr.common.h5.webview.view.ProgressBarWebView;
import com.iqiyi.vr.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

public class FeedbackQuestionActivity extends BaseActivity {

    private ProgressBarWebView progressBarWebView;
    private static final String URLCONDITION = "http://www.help.example/common/tv/tvassistant/vr-helps.html";

    private ArrayList<String> jsBridgeNames = new ArrayList<String>();
    int mFeedbackType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_question;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mFeedbackType = 0;
    }

    @Override
    public void initView(View view) {

        initWebView();
    }

    @Override
    public void initEvent() {

    }

    private void initWebView() {
        // The cast needs login_feedback_webview in the layout to be a ProgressBarWebView. If the
        // id is missing, findViewById returns null and the next line throws.
        progressBarWebView = (ProgressBarWebView) findViewById(R.id.login_feedback_webview);
        // The client shows a local asset page when a page fails and sends no extra headers; the
        // override applies to every url this view loads.
        progressBarWebView.setWebViewClient(new CustomWebViewClient(progressBarWebView.getWebView()) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description) {
                // The failed page is replaced in the same view by the bundled asset.
                view.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public Map<String, String> getHeaders(String url) {
                return null;
            }
        });
        progressBarWebView.loadUrl(URLCONDITION);
        jsBridgeNames.add("login");
        jsBridgeNames.add("callNative");
        jsBridgeNames.add("callJs");
        jsBridgeNames.add("open");
    }

    @Override
    protected void onDestroy() {

        // The field is still null if initWebView never ran, and in that case the web view teardown
        // is skipped.
        if (progressBarWebView != null) {
            // The view is detached and its children removed first, so the hierarchy no longer
            // holds the WebView when destroy is called on it.
            ViewParent parent = progressBarWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(progressBarWebView);
            }

            progressBarWebView.removeAllViews();
            progressBarWebView.getWebView().destroy();
        }

        super.onDestroy();
    }

    public void backToFeedback(View view) {
        finish();
    }
}
