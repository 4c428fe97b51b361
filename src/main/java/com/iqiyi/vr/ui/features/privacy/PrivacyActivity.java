/*
 * Shows one web page in a ProgressBarWebView under a title. Both come from the launching Intent's
 * "tittle" and "h5url" extras, which SecurityCenterActivity and the link spans in HtmlUtils
 * supply. initView loads the page through a CommonWebViewClient, and onDestroy releases the web
 * view before the base class runs its own teardown.
 */
package com.iqiyi.vr.ui.features.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.h5.webview.client.impl.CommonWebViewClient;
import com.iqiyi.vr.common.h5.webview.view.ProgressBarWebView;
import com.iqiyi.vr.ui.activity.BaseActivity;

import java.util.ArrayList;

public class PrivacyActivity extends BaseActivity {
    private ProgressBarWebView webView;
    private TextView titleView;
    private int state;
    private ArrayList<String> whiteList = new ArrayList<>();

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
        return R.layout.activity_privacy;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
           state = 0;
    }

    @Override
    public void initView(View view) {
        initWebView();
    }

    @Override
    public void initEvent() {

    }

    private void initWebView(){
        // Both views come from activity_privacy. The client is set before loadUrl so that the
        // first load already goes through it.
        webView = (ProgressBarWebView)findViewById(R.id.privacy_webview);
        titleView = (TextView)findViewById(R.id.tittle_privacy);
        Intent intent = getIntent();
        webView.setWebViewClient(new CommonWebViewClient(webView.getWebView()));
        // If the extras are missing, null reaches loadUrl and setText; any exception is printed
        // and the activity stays open.
        try {
            webView.loadUrl(intent.getStringExtra("h5url"));
            titleView.setText(intent.getStringExtra("tittle"));
        }catch (Exception e){
            e.printStackTrace();
        }
        whiteList.add("login");
        whiteList.add("callNative");
        whiteList.add("callJs");
        whiteList.add("open");
    }

    @Override
    protected void onDestroy() {
        // Detaching the web view from its parent before the activity ends releases it from the
        // view tree; it is then destroyed.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.getWebView().destroy();
        }
        super.onDestroy();
    }
    /**
     * Finishes the activity, after which onDestroy detaches and destroys the web view.
     */
    public void close(View view){
        finish();
    }
}
