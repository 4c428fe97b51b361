package com.iqiyi.vr.ui.features.feedback.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.iqiyi.ivrcinema.cb.R;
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
        // The feedback type is reset to 0 each time this setup hook runs.
        mFeedbackType = 0;
    }

    @Override
    public void initView(View view) {

        initWebView();
    }

    @Override
    public void startCountdown() {

    }

    private void initWebView() {
        progressBarWebView = (ProgressBarWebView) findViewById(R.id.login_feedback_webview);
        // The client returns a local asset page from a(url) and no extra headers from b(url); the
        // override applies to every url this view loads.
        progressBarWebView.setWebViewClient(new com.iqiyi.vr.common.h5.webview.a.a.b_2(progressBarWebView.getWebView()) {
            @Override
            public String a(String url) {
                return "file:///android_asset/error.html";
            }

            @Override
            public Map<String, String> b(String url) {
                return null;
            }
        });
        // The page load starts before the bridge names are added, so anything that reads
        // jsBridgeNames during the first load may see an empty list.
        progressBarWebView.a(URLCONDITION);
        jsBridgeNames.add("login");
        jsBridgeNames.add("callNative");
        jsBridgeNames.add("callJs");
        jsBridgeNames.add("open");
    }

    @Override
    protected void onDestroy() {

        // The web view is removed from its parent and emptied before super.onDestroy(); the null
        // check covers a destroy that happens before initWebView ran.
        if (progressBarWebView != null) {
            ViewParent parent = progressBarWebView.getParent();
            // The parent is cast to ViewGroup, so this assumes the view sits in a ViewGroup
            // whenever it has a parent.
            if (parent != null) {
                ((ViewGroup) parent).removeView(progressBarWebView);
            }

            progressBarWebView.removeAllViews();
        }

        super.onDestroy();
    }

    public void backToFeedback(View view) {
        finish();
    }
}
