/*
 * Shows a passport web page inside the common web view activity, painted black and without a
 * progress bar or close button. When the KEY_STYLE extra is STYLE_LITE, or is absent,
 * setContentViewImp sets up the status bar helper and puts the web view's content into a frame
 * sized to leave room for a 16:9 area. onDestroy reads the same extra so the helper's destroy call
 * matches that setup. Any other style falls back to the parent's layout. finish also turns off the
 * closing animation.
 */
package com.iqiyi.vr.common.passport;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.ivrcinema.cb.R;

import org.velreren.basecore.statusbar.StatusBarHelper;

public class WebViewActivity4PassportLite extends CommonWebViewNewActivity {

    /**
     * setContentViewImp and onDestroy both read this extra with STYLE_LITE as the default, so an
     * intent without it gets the lite layout.
     */
    public static final String KEY_STYLE = "KEY_STYLE";
    public static final int STYLE_LITE = 1;

    @Override
    protected void onCreateSuccess(Bundle savedInstanceState) {
        super.onCreateSuccess(savedInstanceState);

        int backgroundColor = Color.BLACK;
        mCommonWebViewNew.setWebViewHeight(-1);
        mCommonWebViewNew.setWebViewBackgroundColor(backgroundColor);
        mCommonWebViewNew.setBackgroundColor(backgroundColor);

        Drawable loadingDrawable = ContextCompat.getDrawable(this, R.drawable.common_loading);
        mCommonWebViewNew.setLoadingDrawable(loadingDrawable);
        mCommonWebViewNew.setTitleBarColor(backgroundColor);
        mCommonWebViewNew.setLoadingBackgroundColor(backgroundColor);

        mCommonWebViewNew.setShowProgressBar(false);
        mCommonWebViewNew.setShowCloseButton(false);
    }

    @Override
    protected void setContentViewImp() {

        int style = getIntent().getIntExtra(KEY_STYLE, STYLE_LITE);
        if (style == STYLE_LITE) {
            // Only the lite branch sets up the status bar; onDestroy reads the same intent extra so
            // that the matching teardown runs only in this case.
            StatusBarHelper.with(this).init();
            setContentView(R.layout.activity_lite_webview);
            // 网页区域高度 = 屏幕高度 - 16:9 区域高度
            FrameLayout fl_webview = (FrameLayout) findViewById(R.id.fl_webview);
            android.view.ViewGroup.LayoutParams p = fl_webview.getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
            // On a 1080x1920 screen, 1080 * 9 / 16 = 607, because integer division drops the .5,
            // so the frame is 1920 - 607 = 1313 px tall. Multiplying before dividing means the
            // value is truncated only once.
            p.height = getResources().getDisplayMetrics().heightPixels - width * 9 / 16;
            fl_webview.setLayoutParams(p);

            fl_webview.addView(mCommonWebViewNew.getContentView());
        } else {
            super.setContentViewImp();
        }
    }

    @Override
    protected void onDestroy() {
        int style = getIntent().getIntExtra(KEY_STYLE, STYLE_LITE);
        if (style == STYLE_LITE) {
            StatusBarHelper.with(this).destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the closing transition, and the call has to come
        // right after super.finish() to take effect.
        overridePendingTransition(0, 0);
    }
}
