/*
 * Shows pay dialogs over an Activity: a retry prompt, an info dialog, and a loading dialog that
 * the back and menu keys cannot close. Each show method does nothing unless the context is an
 * Activity. Only the loading dialog is kept in a field, so dismissLoading closes that one and no
 * other.
 */
package com.iqiyi.pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.log.PayLog;

public class PayDialogs implements DialogHost {

    private Context context;
    private LoadingDialog dialog;

    public PayDialogs(Context context) {
        this.context = context;
    }

    /**
     * Returns "" when there is no context.
     */
    private String getString(int res) {
        return context != null ? context.getString(res) : "";
    }

    /**
     * The listener is called without a null check, so callers must pass one.
     */
    @Override
    public void showRetryDialog(String message, final DialogHost.RetryListener listener) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        // The confirm slot carries the cancel label and calls onCancel, while the cancel slot
        // carries the retry label and calls onRetry.
        LoadingDialog.createWithView((Activity) context, null)
                .setMessageText(getString(org.velreren.android.video.pay.R.string.p_iab_message_title))
                .setSubMessageText(message)
                .setMessageAppearance(org.velreren.android.video.pay.R.style.Iab_dialog_message)
                .setSubMessageAppearance(org.velreren.android.video.pay.R.style.Iab_dialog_sub_message)
                .setCancelTextAppearance(org.velreren.android.video.pay.R.style.Iab_dialog_bold_btn)
                .setSubMessageMaxLines(10)
                .setConfirmButton(getString(org.velreren.android.video.pay.R.string.p_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the listener is notified.
                        dialog.cancel();
                        listener.onCancel();
                    }
                })
                .setCancelButton(getString(org.velreren.android.video.pay.R.string.p_iab_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        listener.onRetry();
                    }
                }).show();
    }


    @Override
    public void showInfoDialog(String message, String subMessage, final DismissListener listener) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        // A local dialog, so the loading field is left untouched and dismissLoading cannot close
        // this one.
        LoadingDialog dialog = LoadingDialog.createWithView((Activity) context, null);
        dialog.setMessageText(message)
                .setSubMessageText(subMessage)
                .setMessageAppearance(org.velreren.android.video.pay.R.style.Iab_dialog_message)
                .setSubMessageAppearance(org.velreren.android.video.pay.R.style.Iab_dialog_sub_message)
                .setConfirmTextColor(context.getResources().getColor(org.velreren.android.video.pay.R.color.white))
                .setSubMessageMaxLines(10)
                .setConfirmButton(getString(org.velreren.android.video.pay.R.string.p_iab_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Tied to dismissal rather than to the OK click, so it runs whatever
                        // dismisses the dialog; the listener may be null.
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                });
        dialog.show();
    }

    @Override
    public void showLoading(String message) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        // Dismisses the previous loading dialog before replacing the reference.
        if (dialog != null) {
            dismissLoading();
        }
        dialog = LoadingDialog.create((Activity) context);
        dialog.showCommonDialogWithSize(message,
                org.velreren.android.video.pay.R.drawable.loading_style_ten, 0, 0, 270, 172);

        // Consuming the back and menu keys stops the user from closing the loading dialog, so only
        // dismissLoading or a new showLoading removes it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void dismissLoading() {
        // The field is not cleared after dismissing.
        if (context == null) {
            return;
        }
        // Any exception from dismiss is logged and swallowed, so callers never see it.
        try {
            dialog.dismiss();
        } catch (Exception ex) {
            PayLog.logException(ex);
        }
    }

}
