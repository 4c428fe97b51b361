/*
 * Shows a help page in the shared web view. It picks the URL from the intent and adds a locale
 * parameter before loading. onCreate only defers to the base class, which calls onCreateSuccess
 * once the web view exists; that method resolves the URL, and init then configures and loads it.
 */
package com.iqiyi.vr.common.passport;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.WebFileChooser;
import org.velreren.context.locale.LocaleUtils;

public class OnLineServiceActivity extends CommonWebViewBaseActivity {
    public static final String ONLINE_SERVICE_URL = "ONLINE_SERVICE_URL";
    public static final String APPEND_EXTRA_PARAM = "APPEND_EXTRA_PARAM";
    private String mUrl;

    public OnLineServiceActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateSuccess(Bundle savedInstanceState) {
            Intent intent = this.getIntent();
            // Defaults to true both without an intent and without the extra.
            boolean appendParams = true;
            if(intent != null) {
                this.mUrl = intent.getStringExtra("ONLINE_SERVICE_URL");
                appendParams = intent.getBooleanExtra("APPEND_EXTRA_PARAM", true);
                Uri uri = intent.getData();
                // Any data URI replaces the extra's URL with a fixed help URL; the URI's own
                // contents are not read.
                if(uri != null) {
                    this.mUrl = "http://cserver.service.example/mobile/app.html";
                }
            }

            // Fallback when neither source gave a URL: the same page with an entry parameter.
            if(StringUtils.isEmpty(this.mUrl)) {
                this.mUrl = "http://cserver.service.example/mobile/app.html?entry=apphelp";
            }

            this.setContentView(this.mCommonWebViewNew.getContentView());
            this.init(appendParams);

    }

    private void init(boolean isAppendCommonParams) {
        if(isAppendCommonParams) {
            this.mUrl = CommonWebViewUtils.getUrlWithCommonParams(this, this.mUrl);
        }

        // The locale parameter is always appended, after the optional common parameters, through
        // Uri.Builder, which encodes it and picks ? or & as needed.
        String locale = LocaleUtils.isTaiwanMode()?"zh-tw":"zh-cn";
        this.mUrl = Uri.parse(this.mUrl).buildUpon().appendQueryParameter("locale", locale).build().toString();
        // The cache is cleared and the view options are set before loadUrl runs.
        this.mCommonWebViewNew.clearCache();
        this.mCommonWebViewNew.getTitleBar().setTitleFromPage(true);
        this.mCommonWebViewNew.setShowCloseButton(false);
        this.mCommonWebViewNew.setSupportZoom(true);
        this.mCommonWebViewNew.setShowMoreOperationView(false);
        this.mCommonWebViewNew.loadUrl(this.mUrl);
        // Attached only on API 21 or newer, and after the load has started; the chooser uses this
        // app's private web directory.
        if(Build.VERSION.SDK_INT >= 21) {
            this.mCommonWebViewNew.getWebChromeClient().setFileChooser(new WebFileChooser(this, this.getDir("web", MODE_PRIVATE).getAbsolutePath()));
        }

    }
}
