/*
 * Hosts a JS SDK web view for passport H5 pages; callers start it with a URL and an optional title
 * passed as intent extras. onCreate chooses a full or lite layout from H5TYPE, sets up the title
 * bar and its back button, processes the URL with UrlHelper and loads it. When the page asks to
 * close with result RESULT_OK, the returned token is handed back to the caller through setResult
 * before the activity finishes.
 */
package org.velreren.android.video.ui.account.inspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;
import com.iqiyi.passportsdk.web.UrlHelper;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.basecore.window.WindowHelper;

/**
 * use for phone psdk
 */
public class PWebViewActivity extends AccountBaseActivity implements View.OnClickListener {

    private TextView phoneTitle;
    private TextView phoneTopBack;
    /**
     * Read from the H5TYPE extra: 2 selects the lite layout and attaches the window helper, and
     * onDestroy checks it again to detach.
     */
    private int h5Type;
    private String h5Url;
    private String h5Title;
    private JSSDKWebView webView;
    private RelativeLayout phoneTitleLayout;

    public static void start(Context context, String url) {
        startWithTitle(context, url, null);
    }

    public static void startWithTitle(Context context, String url, String title) {
        // Both public starters here pass type 0, which gives the full layout.
        startInternal(context, url, 0, title);
    }

    private static void startInternal(Context context, String url, int h5Type, String title) {
        Intent intent = new Intent(context, PWebViewActivity.class);
        intent.putExtra("H5TYPE", h5Type);
        intent.putExtra("H5URL", url);
        intent.putExtra("H5TITLE", title);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h5Type = StringUtils.getIntExtra(getIntent(), "H5TYPE", 0);
        if (h5Type == 2) { // lite layout
            WindowHelper.with(this).attach();
            setContentView(AccountResources.LayoutRes.psdk_pwebview_lite);
            // 根据窗口大小调整视频播放窗口
            RelativeLayout rlWv = (RelativeLayout) findViewById(AccountResources.IdRes.rl_wv);
            ViewGroup.LayoutParams lp = rlWv.getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;
            // The web view area gets the screen height minus a 16:9 strip as wide as the screen;
            // for 1080x2340 that is 2340 - 1080*9/16 = 2340 - 607 = 1733.
            int height = getResources().getDisplayMetrics().heightPixels - width * 9 / 16;
            lp.height = height;
            rlWv.setLayoutParams(lp);
        } else {
            setContentView(AccountResources.LayoutRes.psdk_pwebview);
        }

        h5Url = StringUtils.getStringExtra(getIntent(), "H5URL");
        h5Title = StringUtils.getStringExtra(getIntent(), "H5TITLE");
        webView = findViewById(AccountResources.IdRes.jssdkWebview);
        phoneTitle = findViewById(AccountResources.IdRes.phoneTitle);
        phoneTopBack = findViewById(AccountResources.IdRes.phoneTopMyAccountBack);
        phoneTopBack.setOnClickListener(this);
        phoneTitleLayout = findViewById(AccountResources.IdRes.phoneTitleLayout);

        if (h5Type == 2) {
            phoneTitleLayout.setBackgroundColor(Color.WHITE);
            phoneTitle.setTextColor(Color.BLACK);
            phoneTopBack.setBackgroundResource(AccountResources.DrawableRes.phone_account_back_small_black);
        }
        if (!TextUtils.isEmpty(h5Title)) {
            phoneTitle.setText(h5Title);
        }

        webView.pageListener = new JSSDKWebView.PageListener() {
            @Override
            public void onClosePage(JSONObject json) {
                if (json != null) {
                    if ("RESULT_OK".equals(json.optString("result"))) {
                        String token = json.optString("token");
                        Intent intent = new Intent();
                        intent.putExtra("token", token);
                        // inspect_request_type is copied back from the launching intent, or 0 if
                        // it is absent, next to the token.
                        intent.putExtra("inspect_request_type", StringUtils.getIntExtra(getIntent(), "inspect_request_type", 0));
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
                // finish runs on every close, so a null json or any result other than RESULT_OK
                // closes without setting a result.
                finish();
            }

            @Override
            public void setTitle(String title) {
                phoneTitle.setText(title);
            }
        };
        // The URL is processed and loaded only after pageListener is set, so the close and title
        // callbacks are in place before the page can call them.
        h5Url = UrlHelper.processUrl(h5Url);
        webView.loadUrl(h5Url);
    }


    @Override
    protected void onDestroy() {
        // Detaches only for type 2, matching the attach done in onCreate.
        if (h5Type == 2) {
            WindowHelper.with(this).detach();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AccountResources.IdRes.phoneTopMyAccountBack) {
            finish();
        }
    }
}
