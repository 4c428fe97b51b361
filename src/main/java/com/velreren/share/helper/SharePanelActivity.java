package com.velreren.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.share.ui.SharePopWindow;

import org.velreren.share.bean.ShareParams;

/**
 * Hosts the share panel when ShareLauncher is started from a context that is not an Activity; the
 * params arrive as the "bean" extra and the panel finishes this host when the share is done.
 */
public class SharePanelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareParams params = getIntent().getParcelableExtra("bean");
        if (params == null) {
            finish();
            return;
        }
        ShareHelper.setFinishOnShare(true);
        new SharePopWindow().show(this, params);
    }

    @Override
    protected void onDestroy() {
        ShareHelper.setFinishOnShare(false);
        super.onDestroy();
    }
}
