package com.iqiyi.vr.common.passport;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.velreren.android.b.a.b_2;
import org.velreren.basecore.j.j;
import org.velreren.basecore.j.s;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.commonwebview.i;

public class CommonWebViewNewActivity extends CommonWebViewBaseActivity {
    public static final String LOAD_URL = "url";
    public static final String CONFIGURATION = "CONFIGURATION";
    private final String TAG = "CommonWebViewNewActivity";
    private WebViewConfiguration mWebViewConfiguration;
    private String mLoadUrl;
    private boolean mIsFromThirdParty = false;

    public CommonWebViewNewActivity() {
    }

    @Override
    protected void onCreateSuccess(Bundle savedInstanceState) {
        this.getDataFromIntent();
        this.setContentViewImp();
        this.initCommonWebView();
    }

    protected void setContentViewImp() {
        this.setContentView(this.mCommonWebViewNew.d());
    }

    private void getDataFromIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            this.mWebViewConfiguration = null;
            b_2.log("CommonWebViewNewActivity", new Object[]{"intent is null"});
        } else if (j.b(intent, "CONFIGURATION") instanceof WebViewConfiguration) {
            this.mWebViewConfiguration = (WebViewConfiguration) j.b(intent, "CONFIGURATION");
            b_2.log("CommonWebViewNewActivity", new Object[]{"webViewConfiguration: ", this.mWebViewConfiguration.toString()});
        } else if (j.a(intent) != null) {
            Uri uri = j.a(intent);
            String action = null;
            String packageName = null;
            String content = null;
            String fromType = null;
            String url = null;
            String sid = null;

            try {
                url = uri.getQueryParameter("url");
                fromType = uri.getQueryParameter("fromType");
                content = uri.getQueryParameter("content");
                action = uri.getQueryParameter("deeplink");
                if (TextUtils.isEmpty(action)) {
                    action = uri.getQueryParameter("action");
                }

                packageName = uri.getQueryParameter("package");
                sid = uri.getQueryParameter("sid");
                b_2.log("CommonWebViewNewActivity", new Object[]{"uri=", uri.toString(), "url=", url, "fromType=", fromType, "content=", content, "action=", action});
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (s.c(url)) {
                if (!uri.getScheme().startsWith("http")) {
                    return;
                }

                url = uri.toString();
            }

            if ((!s.c(action) && !s.c(content)) || !s.c(packageName) || !s.c(sid)) {
                this.mWebViewConfiguration = (new WebViewConfiguration.a_2()).b(url).d(true).b(true).a();
                this.mIsFromThirdParty = true;
            } else if (s.c(fromType)) {
                this.mWebViewConfiguration = (new WebViewConfiguration.a_2()).d(true).b(url).a();
            } else {
                this.mWebViewConfiguration = (new WebViewConfiguration.a_2()).d(true).b(true).b(url).c(false).a();
            }
        } else if (!s.c(j.a(intent, "url"))) {
            String url = j.a(intent, "url");
            this.mWebViewConfiguration = (new WebViewConfiguration.a_2()).b(url).a();
        } else {
            this.mWebViewConfiguration = null;
            b_2.log("CommonWebViewNewActivity", new Object[]{"webViewConfiguration is wrong"});
        }

    }

    private void initCommonWebView() {
        if (this.mWebViewConfiguration != null) {
            this.mLoadUrl = this.mWebViewConfiguration.q;
            this.mLoadUrl = this.getExtendUrl(this.mLoadUrl);
            this.setScreenOrientation(this.mWebViewConfiguration.p);
            this.mCommonWebViewNew.a(this.mWebViewConfiguration);
            if (this.mWebViewConfiguration.c) {
                this.mCommonWebViewNew.a(new i.a_2() {
                    public boolean onBackClick(boolean isBack) {
                        if (isBack && CommonWebViewNewActivity.this.mIsFromThirdParty) {
                        }

                        return false;
                    }
                });
            }

            if (!this.mWebViewConfiguration.g) {
                this.addParams();
            }

            if (s.c(this.mWebViewConfiguration.r)) {
                this.mCommonWebViewNew.a(this.mLoadUrl);
            } else {
                this.mCommonWebViewNew.a(this.mLoadUrl, getBytes(this.mWebViewConfiguration.r, "BASE64"));
            }
        }

    }

    protected String getExtendUrl(String url) {
        if (s.c(url)) {
            url = "";
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        return url;
    }

    private void addParams() {
        if (!this.mLoadUrl.contains("www.streaming.example")) {
            this.mLoadUrl = CommonWebViewUtils.getUrlWithCommonParams(this, this.mLoadUrl);
        }

    }

    private void setScreenOrientation(String orientation) {
        if (!s.c(orientation)) {
            if (orientation.equals("portrait")) {
                if (this.getRequestedOrientation() != 1) {
                    this.setRequestedOrientation(1);
                }
            } else if (orientation.equals("landscape")) {
                if (this.getRequestedOrientation() != 0) {
                    this.setRequestedOrientation(0);
                }
            } else if (orientation.equals("sensor") && this.getRequestedOrientation() != 4) {
                this.setRequestedOrientation(4);
            }
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        b_2.log("CommonWebViewNewActivity", new Object[]{"=====<<<  onConfigurationChanged  >>>====="});

        if (newConfig.orientation == 2) {
            b_2.log("CommonWebViewNewActivity", new Object[]{"现在是横屏1"});
            this.mCommonWebViewNew.h(8);
            this.getWindow().addFlags(1024);
        } else if (newConfig.orientation == 1) {
            b_2.log("CommonWebViewNewActivity", new Object[]{"现在是竖屏1"});
            this.mCommonWebViewNew.h(0);
            this.getWindow().clearFlags(1024);
        }

    }

    public static byte[] getBytes(String text, String charsetName) {
        byte[] bytes;
        try {
            bytes = text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }

        return bytes;
    }

}
