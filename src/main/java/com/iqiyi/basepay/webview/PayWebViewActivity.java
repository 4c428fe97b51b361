/*
 * Hosts a single WebView for payment pages. onCreate patches the ABI info, reads the
 * PayWebConfiguration from the Intent, then builds the title bar and the WebView, loading the
 * configured URL or finishing with a toast when it is empty. PayWebChromeClient calls back into
 * setPageTitle and updateCloseVisibility as pages load. Back presses and the back button walk
 * WebView history before closing.
 */
package com.iqiyi.basepay.webview;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.StringUtils;

public class PayWebViewActivity extends FragmentActivity implements View.OnClickListener {

    private TextView backButton;
    private TextView closeButton;
    private TextView titleView;
    private WebView webView;
    private String url = "";
    private String title = "";
    private boolean showDefaultTitle = true;
    private boolean pageLoaded = false;
    private PayWebConfiguration config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the ABI value is in place before the rest of activity
        // setup.
        PayWebHelper.fixPrimaryCpuAbi(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_web_view);
        // Must come before initViews, which reads the title, url and showDefaultTitle filled in
        // here.
        readConfig();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // History is walked first; the activity finishes only when the WebView has no earlier
        // page.
        if (canNavigateBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.p_wb_backward);
        backButton.setOnClickListener(this);
        closeButton = (TextView) findViewById(R.id.p_wb_closed);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.p_wb_title);
        webView = (WebView) findViewById(R.id.p_wb_view);
        updateTitle();
        setupWebView();
    }

    public void setPageTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public String getPageTitle() {
        return title;
    }

    private void readConfig() {
        // The instanceof test leaves config null for a missing or wrongly typed extra, so the
        // field defaults stay.
        if (StringUtils.getExtra(getIntent(),"webviewConfig") instanceof PayWebConfiguration) {
            config = (PayWebConfiguration) StringUtils.getExtra(getIntent(),"webviewConfig");
        }
        if (config != null) {
            title = config.title;
            url = config.url;
            showDefaultTitle = config.showDefaultTitle;
        }
    }

    private void updateTitle() {
        // A configured title wins. Otherwise the default string is shown only when allowed; with
        // both off, the view keeps its layout text.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        } else if (showDefaultTitle) {
            titleView.setText(getString(R.string.p_pay_title));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // A layout without the WebView id closes the screen with a toast instead of failing on
        // later calls.
        if (webView == null) {
            ToastUtil.show(this, getString(R.string.p_web_url_error));
            finish();
            return;
        }
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setSaveFormData(false);
            settings.setSupportZoom(true);
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();

        setUserAgent();

        // Both clients are installed before loadUrl so the first navigation already goes through
        // them.
        webView.setWebViewClient(new PayWebViewClient(this));
        // Passing showDefaultTitle stops the chrome client from replacing a static title with page
        // titles.
        webView.setWebChromeClient(new PayWebChromeClient(this, showDefaultTitle));
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            ToastUtil.show(this, getString(R.string.p_web_url_error));
            finish();
        }
    }

    private void setUserAgent() {
        String channel;
        // The package name is compared with this string after underscores become dots; a match
        // picks the first channel token, anything else the second.
        String iqiyiPkg = "com_velreren_video".replaceAll("_", ".");
        if (getPackageName().equals(iqiyiPkg)) {
            channel = "iqiyi";
        } else {
            channel = "pps";
        }
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            // The result is the default agent, then a space, the app tag with the channel, a
            // space, and the version tag with versionName.
            String userAgent = webView.getSettings().getUserAgentString();
            StringBuffer ua = new StringBuffer();
            ua.append(userAgent).append(" ").append("IqiyiApp/").append(channel).append(" ")
                    .append("IqiyiVersion/").append(version);
            webView.getSettings().setUserAgentString(ua.toString());
        } catch (Throwable t) {
            PayLog.logException(t);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button repeats onBackPressed, while the close button always finishes regardless
        // of history.
        if (v.getId() == R.id.p_wb_backward) {
            if (canNavigateBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.p_wb_closed) {
            finish();
        }
    }

    public void updateCloseVisibility() {
        // Guards against being called before initViews has bound both views.
        if (webView == null || closeButton == null) {
            return;
        }
        // Close is shown only when there is history to go back through, since back alone already
        // exits from the first page.
        if (!canNavigateBack()) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean canNavigateBack() {
        return webView.canGoBack();
    }
}
