package com.iqiyi.vr.ui.features.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.h5.webview.client.base.CustomWebViewClient;
import com.iqiyi.vr.common.h5.webview.view.ProgressBarWebView;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.activity.BaseActivity;

import java.net.URISyntaxException;
import java.util.Map;

public class VipPayWebView extends BaseActivity {

    private String url = "";
    private TextView titleText;
    private ImageButton backButton;
    private Button saveButton;
    private String panelTitle;
    /**
     * True only when the URL came from `unityParam`. This controls whether `onStop` refreshes user
     * info.
     */
    private boolean fromPanel = false;

    @Override
    protected int getLayoutId() {
        return R.layout.base_web_view_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The panel parameter has the form `url@title`. For example, `A@B` gives url `A` and title
        // `B`. Without an `@`, the whole string is used as the url and no title is set. Parts
        // after the second one are ignored.
        if (unityParam != null) {
            Logger.info(tag, "nativePanelParam is : " + unityParam.nativePanelParam);
            String[] params_0 = unityParam.nativePanelParam.split("@");
            if(params_0.length > 1) {
                url = params_0[0];
                panelTitle = params_0[1];
            } else {
                url = unityParam.nativePanelParam;
            }
            fromPanel = true;
        } else {
            // This path needs the intent extras to exist and contain `url`. Clearing
            // `unityClosedMessage` means `onBackPressed` sends no close notification.
            url = (String) getIntent().getExtras().getSerializable("url");
            unityClosedMessage = null;
            fromPanel = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The notifier is cleared after its one send, so repeated back presses do not notify
        // twice.
        if(unityClosedMessage != null) {
            unityClosedMessage.notifyToUnityWhenActivityClosed(this);
            unityClosedMessage = null;
        }
    }

    @Override
    public void initView(View rootView) {
        final ProgressBarWebView progressWebView = (ProgressBarWebView) rootView.findViewById(R.id.base_progress_web_view);

        backButton = (ImageButton)rootView.findViewById(R.id.device_back_btn);
        saveButton = (Button)rootView.findViewById(R.id.device_save_btn);
        titleText = (TextView)rootView.findViewById(R.id.device_title_text);

        saveButton.setText(R.string.vip_buy_cancel);
        // `panelTitle` and `url` are set only in `initData`, so this view setup depends on
        // `initData` having run first. Without a title, the default payment title is used.
        if (panelTitle != null && !panelTitle.isEmpty()) {
            titleText.setText(panelTitle);
        } else {
            titleText.setText(R.string.vip_buy_title);
        }

        progressWebView.setWebViewClient(new CustomWebViewClient(progressWebView.getWebView()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("intent://")) {
                        Intent intent;
                        try {
                            intent = Intent.parseUri(url, 1);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= 15) {
                                intent.setSelector(null);
                            }
                            if (VipPayWebView.this.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                VipPayWebView.this.startActivityIfNeeded(intent, -1);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any scheme not starting with `http` is handed to the system as a view
                    // intent, and true is returned even if starting it fails. Both `http` and
                    // `https` fall through to the base client.
                    if (!url.startsWith("http")) {
                        try {
                            Intent nintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            nintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            VipPayWebView.this.startActivity(nintent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public Map<String, String> getHeaders(String requestUrl) {
                return null;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description) {
            }
        });

        // With an empty url, nothing is loaded and the page stays blank.
        if(!url.isEmpty()) {
            if(progressWebView != null) {
                progressWebView.loadUrl(url);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button walks the web history first, and only leaves the activity once
                // there is no earlier page.
                if (progressWebView.canGoBack()) {
                    progressWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // User info is refreshed only for pages opened through the panel path.
        if (fromPanel) {
            PassportManager.updateUserInfo(null);
        }
    }
}
