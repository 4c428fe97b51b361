package com.iqiyi.vr.common.passport;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.ivrcinema.cb.R;

import org.velreren.basecore.i.e;
import org.velreren.basecore.j.j;

/**
 * Web view activity whose lite style puts the page in a black frame under a 16:9 area, with the
 * loading drawable taken from app resources.
 */
public class WebViewActivity4PassportLite extends CommonWebViewNewActivity {

    public static final String KEY_STYLE = "KEY_STYLE";
    public static final int STYLE_LITE = 1;

    @Override
    protected void onCreateSuccess(Bundle savedInstanceState) {
        super.onCreateSuccess(savedInstanceState);

        int backgroundColor = Color.BLACK;
        mCommonWebViewNew.j(-1);
        mCommonWebViewNew.k(backgroundColor);
        mCommonWebViewNew.g(backgroundColor);

        Drawable loadingDrawable = a_2.a(this, R.drawable.common_loading);
        mCommonWebViewNew.a(loadingDrawable);
        mCommonWebViewNew.d(backgroundColor);
        mCommonWebViewNew.m(backgroundColor);

        mCommonWebViewNew.d(false);
        mCommonWebViewNew.c(false);
    }

    @Override
    protected void setContentViewImp() {

        // The style is read from the intent, and STYLE_LITE is the default when KEY_STYLE is
        // missing, so a plain launch gets the lite layout.
        int style = j.a(getIntent(), KEY_STYLE, STYLE_LITE);
        if (style == STYLE_LITE) {
            // Only the lite branch calls e.a(this).a(); onDestroy reads the same intent extra so
            // that the matching b() runs only in this case.
            e.a(this).a();
            setContentView(R.layout.activity_lite_webview);
            // 网页区域高度 = 屏幕高度 - 16:9 区域高度
            FrameLayout fl_webview = (FrameLayout) findViewById(R.id.fl_webview);
            android.view.ViewGroup.LayoutParams p = fl_webview.getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
            // Gives the web view the screen height left under a 16:9 area as wide as the screen.
            // On a 1080x1920 screen that is 1920 - 1080*9/16 = 1920 - 607 = 1313 px; the integer
            // division drops the fraction before the subtraction.
            p.height = (int) (getResources().getDisplayMetrics().heightPixels - width * 9 / 16);
            fl_webview.setLayoutParams(p);

            fl_webview.addView(mCommonWebViewNew.d());
        } else {
            super.setContentViewImp();
        }
    }

    @Override
    protected void onDestroy() {
        // Reads the style the same way setContentViewImp does, so the teardown call pairs with the
        // setup call.
        int style = j.a(getIntent(), KEY_STYLE, STYLE_LITE);
        if (style == STYLE_LITE) {
            e.a(this).b();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() with 0, 0 so the closing activity gets no exit animation.
        overridePendingTransition(0, 0);
    }
}
