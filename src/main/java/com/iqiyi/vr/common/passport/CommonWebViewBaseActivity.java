/*
 * Creates the shared CommonWebViewNew before a subclass sets up its page, then forwards lifecycle,
 * activity-result and permission callbacks to it. Subclasses do their setup in onCreateSuccess,
 * which runs only after the web view was built.
 */
package com.iqiyi.vr.common.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.basecore.widget.commonwebview.CommonBridgeHolder;
import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;

public abstract class CommonWebViewBaseActivity extends Activity {
    protected CommonWebViewNew mCommonWebViewNew;

    protected abstract void onCreateSuccess(Bundle savedInstanceState);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An already-installed bridge provider is kept; only an empty holder gets
        // BaseLineBridgeImpl.
        if(CommonBridgeHolder.get() == null) {
            CommonBridgeHolder.set(new BaseLineBridgeImpl());
        }

        try {
            this.mCommonWebViewNew = new CommonWebViewNew(this);
        } catch (Throwable e) {
            e.printStackTrace();
            this.finish();
            return;
        }

        this.onCreateSuccess(savedInstanceState);
    }

    protected void onResume() {
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onResume();
        }

        super.onResume();
    }

    protected void onPause() {
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onPause();
        }

        super.onPause();
    }

    protected void onDestroy() {
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onDestroy();
        }

        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity is not finished here by default; the
        // web view's own back handling gets true instead.
        this.mCommonWebViewNew.onBackPressed(Boolean.valueOf(true));
    }
}
