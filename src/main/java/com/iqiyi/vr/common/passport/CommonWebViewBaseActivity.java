package com.iqiyi.vr.common.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.b.a.b_2;

import org.velreren.basecore.widget.commonwebview.d_2;

public abstract class CommonWebViewBaseActivity extends Activity {
    protected d_2 mCommonWebViewNew;

    protected abstract void onCreateSuccess(Bundle savedInstanceState);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(b_2.a() == null) {
            b_2.a(new BaseLineBridgeImpl());
        }

        try {
            this.mCommonWebViewNew = new d_2(this);
        } catch (Throwable e) {
            e.printStackTrace();
            this.finish();
            return;
        }

        this.onCreateSuccess(savedInstanceState);
    }

    protected void onResume() {
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.y();
        }

        super.onResume();
    }

    protected void onPause() {
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.z();
        }

        super.onPause();
    }

    protected void onDestroy() {
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.A();
        }

        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.a(requestCode, resultCode, data);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.a(requestCode, permissions, grantResults);
        }

    }

    public void onBackPressed() {
        this.mCommonWebViewNew.a(Boolean.valueOf(true));
    }
}
