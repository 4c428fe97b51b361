package com.iqiyi.vr.common.passport;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import org.velreren.a.b.b_2;
import org.velreren.a.c.d_2;
import org.velreren.basecore.h.c_2;
import org.velreren.basecore.j.j;
import org.velreren.basecore.j.s;
import org.velreren.basecore.widget.commonwebview.b.a_2;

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
            boolean appendParams = true;
            if(intent != null) {
                this.mUrl = j.a(intent, "ONLINE_SERVICE_URL");
                appendParams = j.a(intent, "APPEND_EXTRA_PARAM", true);
                Uri uri = j.a(intent);
                if(uri != null) {
                    this.mUrl = "http://cserver.service.example/mobile/app.html";
                }
            }

            if(s.c(this.mUrl)) {
                this.mUrl = "http://cserver.service.example/mobile/app.html?entry=apphelp";
            }

            this.setContentView(this.mCommonWebViewNew.d());
            this.init(appendParams);

    }

    private void init(boolean isAppendCommonParams) {
        if(isAppendCommonParams) {
            this.mUrl = CommonWebViewUtils.getUrlWithCommonParams(this, this.mUrl);
        }

        String locale = b_2.a()?"zh-tw":"zh-cn";
        this.mUrl = d_2.a(this.mUrl, "locale", locale);
        this.mCommonWebViewNew.w();
        this.mCommonWebViewNew.b().a(true);
        this.mCommonWebViewNew.c(false);
        this.mCommonWebViewNew.e(true);
        this.mCommonWebViewNew.j(false);
        this.mCommonWebViewNew.a(this.mUrl);
        if(Build.VERSION.SDK_INT >= 21) {
            this.mCommonWebViewNew.c().a(new a_2(this, c_2.d(this, "web").getAbsolutePath()));
        }

    }
}
