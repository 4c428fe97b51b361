/*
 * Wraps a Context and, on show, builds a one-button message dialog for the given text through
 * LoadingDialog.
 */
package com.iqiyi.pay.telephone.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iqiyi.basepay.dialog.LoadingDialog;

import org.velreren.android.video.pay.R;

/**
 * Shows the server's risk warning of a phone-bill pay with one button that closes it.
 */
public class RiskWarningDialog {

    private final Context context;

    public RiskWarningDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        // A dialog needs a live Activity window, and a plain Context or a finishing Activity would
        // make showing it fail, so in that case the warning is silently dropped.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        LoadingDialog dialog = LoadingDialog.create((Activity) context);
        dialog.setMessageText(message)
                .setConfirmButton(context.getString(R.string.p_i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button only dismisses the dialog; no result goes back to the caller.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
