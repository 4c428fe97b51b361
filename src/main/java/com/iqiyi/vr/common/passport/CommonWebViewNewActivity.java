/*
 * Opens a web page in the shared CommonWebViewNew from whatever the launching intent carries.
 * onCreateSuccess runs three steps in order: getDataFromIntent turns the intent into
 * mWebViewConfiguration, setContentViewImp shows the web view, and initCommonWebView prepares and
 * loads the URL. Preparing means normalizing the scheme, applying orientation and optionally
 * adding common parameters. When no configuration can be derived, the view is shown but nothing
 * loads. onConfigurationChanged toggles the title bar and fullscreen flag with the device
 * orientation.
 */
package com.iqiyi.vr.common.passport;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

public class CommonWebViewNewActivity extends CommonWebViewBaseActivity {
    public static final String LOAD_URL = "url";
    public static final String CONFIGURATION = "CONFIGURATION";
    private final String TAG = "CommonWebViewNewActivity";
    private WebViewConfiguration mWebViewConfiguration;
    private String mLoadUrl;
    /**
     * Set only for deep links carrying action plus content, a package, or a sid.
     */
    private boolean mIsFromThirdParty = false;

    public CommonWebViewNewActivity() {
    }

    @Override
    protected void onCreateSuccess(Bundle savedInstanceState) {
        // initCommonWebView reads the configuration that getDataFromIntent sets, so these calls
        // cannot be reordered.
        this.getDataFromIntent();
        this.setContentViewImp();
        this.initCommonWebView();
    }

    /**
     * Subclasses may override this to place the web view's content view inside another layout.
     */
    protected void setContentViewImp() {
        this.setContentView(this.mCommonWebViewNew.getContentView());
    }

    /**
     * Sources are tried in a fixed priority: a WebViewConfiguration parcel under CONFIGURATION,
     * then the intent's data URI, then a url string extra. If none fits, the configuration is
     * null.
     */
    private void getDataFromIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            this.mWebViewConfiguration = null;
            DebugLog.log("CommonWebViewNewActivity", new Object[]{"intent is null"});
        } else if (intent.getParcelableExtra("CONFIGURATION") instanceof WebViewConfiguration) {
            this.mWebViewConfiguration = (WebViewConfiguration) intent.getParcelableExtra("CONFIGURATION");
            DebugLog.log("CommonWebViewNewActivity", new Object[]{"webViewConfiguration: ", this.mWebViewConfiguration.toString()});
        } else if (intent.getData() != null) {
            Uri uri = intent.getData();
            String action = null;
            String packageName = null;
            String content = null;
            String fromType = null;
            String url = null;
            String sid = null;

            // Any exception while reading parameters leaves the fields not yet read as null
            // instead of aborting. getQueryParameter throws UnsupportedOperationException for a
            // non-hierarchical URI.
            try {
                url = uri.getQueryParameter("url");
                fromType = uri.getQueryParameter("fromType");
                content = uri.getQueryParameter("content");
                action = uri.getQueryParameter("deeplink");
                // deeplink wins; action is read only when deeplink is absent or empty.
                if (TextUtils.isEmpty(action)) {
                    action = uri.getQueryParameter("action");
                }

                packageName = uri.getQueryParameter("package");
                sid = uri.getQueryParameter("sid");
                DebugLog.log("CommonWebViewNewActivity", new Object[]{"uri=", uri.toString(), "url=", url, "fromType=", fromType, "content=", content, "action=", action});
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a url parameter, a URI whose scheme starts with http is itself the page to
            // load. Any other scheme returns with the configuration still null, so nothing loads.
            if (StringUtils.isEmpty(url)) {
                if (!uri.getScheme().startsWith("http")) {
                    return;
                }

                url = uri.toString();
            }

            // Every outcome disables auto-added parameters. A third-party launch (action and
            // content both set, or a package, or a sid) also finishes to the main activity and
            // sets mIsFromThirdParty. No fromType gives a plain configuration, and any fromType
            // turns off the old JavaScript/scheme handling. For example, ?url=u&sid=7&fromType=f
            // counts as third-party, because this test runs first.
            if ((!StringUtils.isEmpty(action) && !StringUtils.isEmpty(content)) || !StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sid)) {
                this.mWebViewConfiguration = (new WebViewConfiguration.Builder()).setLoadUrl(url).setDisableAutoAddParams(true).setFinishToMainActivity(true).build();
                this.mIsFromThirdParty = true;
            } else if (StringUtils.isEmpty(fromType)) {
                this.mWebViewConfiguration = (new WebViewConfiguration.Builder()).setDisableAutoAddParams(true).setLoadUrl(url).build();
            } else {
                this.mWebViewConfiguration = (new WebViewConfiguration.Builder()).setDisableAutoAddParams(true).setFinishToMainActivity(true).setLoadUrl(url).setUseOldJavaScriptOrScheme(false).build();
            }
        } else if (!StringUtils.isEmpty(intent.getStringExtra("url"))) {
            // Unlike the URI path, this path does not call setDisableAutoAddParams.
            String url = intent.getStringExtra("url");
            this.mWebViewConfiguration = (new WebViewConfiguration.Builder()).setLoadUrl(url).build();
        } else {
            this.mWebViewConfiguration = null;
            DebugLog.log("CommonWebViewNewActivity", new Object[]{"webViewConfiguration is wrong"});
        }

    }

    private void initCommonWebView() {
        // A null configuration skips every step, including the load.
        if (this.mWebViewConfiguration != null) {
            this.mLoadUrl = this.mWebViewConfiguration.loadUrl;
            // The normalized URL lives in mLoadUrl, which addParams and the load both use; the
            // configuration's loadUrl is not changed.
            this.mLoadUrl = this.getExtendUrl(this.mLoadUrl);
            this.setScreenOrientation(this.mWebViewConfiguration.screenOrientation);
            this.mCommonWebViewNew.setConfiguration(this.mWebViewConfiguration);
            if (this.mWebViewConfiguration.finishToMainActivity) {
                // Installed only for configurations with finishToMainActivity; it returns false in
                // every case.
                this.mCommonWebViewNew.setOnBackClickListener(new CommonWebViewNew.OnBackClickListener() {
                    public boolean onBackClick(boolean isBack) {
                        if (isBack && CommonWebViewNewActivity.this.mIsFromThirdParty) {
                        }

                        return false;
                    }
                });
            }

            if (!this.mWebViewConfiguration.disableAutoAddParams) {
                this.addParams();
            }

            // Empty postData loads by URL. Otherwise the body comes from getBytes with the charset
            // name BASE64, which falls back to the default charset if that name is unsupported.
            if (StringUtils.isEmpty(this.mWebViewConfiguration.postData)) {
                this.mCommonWebViewNew.loadUrl(this.mLoadUrl);
            } else {
                this.mCommonWebViewNew.postUrl(this.mLoadUrl, getBytes(this.mWebViewConfiguration.postData, "BASE64"));
            }
        }

    }

    protected String getExtendUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        return url;
    }

    private void addParams() {
        // URLs containing this fixed host string keep their query untouched.
        if (!this.mLoadUrl.contains("www.streaming.example")) {
            this.mLoadUrl = CommonWebViewUtils.getUrlWithCommonParams(this, this.mLoadUrl);
        }

    }

    /**
     * Only portrait, landscape and sensor are recognized; other or empty values leave orientation
     * alone. A request is made only when it differs from the currently requested orientation.
     */
    private void setScreenOrientation(String orientation) {
        if (!StringUtils.isEmpty(orientation)) {
            if (orientation.equals("portrait")) {
                if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (orientation.equals("landscape")) {
                if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (orientation.equals("sensor") && this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log("CommonWebViewNewActivity", new Object[]{"=====<<<  onConfigurationChanged  >>>====="});

        // Landscape hides the title bar and sets FLAG_FULLSCREEN, and portrait reverses both; any
        // other orientation changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.log("CommonWebViewNewActivity", new Object[]{"现在是横屏1"});
            this.mCommonWebViewNew.setTitleBarVisibility(View.GONE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DebugLog.log("CommonWebViewNewActivity", new Object[]{"现在是竖屏1"});
            this.mCommonWebViewNew.setTitleBarVisibility(View.VISIBLE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * Falls back to the platform default charset when charsetName is unsupported, so
     * UnsupportedEncodingException never reaches the caller.
     */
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
