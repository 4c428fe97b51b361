/*
 * Shows a loading indicator in a dialog with the AlertDialog style; the constructor inflates the
 * layout and sets it as the content once.
 */
package com.iqiyi.vr.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.iqiyi.ivrcinema.cb.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.AlertDialog);
        initLayout();
    }

    private void initLayout() {
        View loadingView = getLayoutInflater().inflate(R.layout.item_common_loading, null);
        setContentView(loadingView);
    }
}
