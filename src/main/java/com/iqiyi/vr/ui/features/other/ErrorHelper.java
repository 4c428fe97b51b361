/*
 * Shows a network-error alert dialog and maps numeric error codes to localized tip strings. The
 * dialog is built on whatever activity the foreground detector reports, and its two buttons either
 * open the system network settings or just close it. `getErrorMessage` is a pure lookup that
 * callers such as the push-message handler use to turn a nonzero result code into text, and it
 * returns null for codes it does not know.
 */
package com.iqiyi.vr.ui.features.other;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.app.ForegroundDetector;
import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.velreren.vr.service.VRServiceManager;

public final class ErrorHelper {
    /**
     * 弹出网络错误对话框
     * 去设置、是
     */
    public static void showNetworkErrorDialog() {
        ForegroundDetector mForegroundDetector = ForegroundDetector.getInstance(VRApplicationController.getApplication());
        // The dialog is shown only when a detector exists, reports the app in the foreground, and
        // has a current activity. In every other case the call does nothing.
        if (mForegroundDetector != null && mForegroundDetector.isForeground()) {
            final Activity activity = mForegroundDetector.getCurrentActivity();
            if (activity != null) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.network_error_title))
                        .setPositiveButton(activity.getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The settings screen is opened against the same activity that
                                // owns the dialog, and only then is the dialog dismissed.
                                VRServiceManager.getSystemInfoService().openNetworkSettings(activity);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                CommonAlertDialog m_hardwareDialog = builder.create();
                // Both touch-outside and back-key cancellation are turned off. The dialog can only
                // be closed through one of its two buttons.
                m_hardwareDialog.setCanceledOnTouchOutside(false);
                m_hardwareDialog.setCancelable(false);
                m_hardwareDialog.show();
            }
        }
    }

    /**
     * Several codes share one string, for example 4 through 7 all give the no-more-data tip. Any
     * code not listed, such as 0 or 1, reaches the empty default and returns null, so callers must
     * treat null as "show nothing".
     */
    public static String getErrorMessage(Context context, int errorCode) {
        switch (errorCode) {
            case 4:
            case 5:
            case 6:
            case 7:
                return context.getString(R.string.tips_no_more_data);
            case 9:
            case 10:
            case 35:
            case 63:
                return context.getString(R.string.tips_data_exception);
            case 11:
            case 12:
            case 13:
            case 14:
                return context.getString(R.string.tips_network_exception);
            case 36:
                return context.getString(R.string.tips_server_data_exception);
            case 100:
                return context.getString(R.string.tips_album_data_invalid);

            case 42:
                return context.getString(R.string.tips_busy_operation);

            default:
        }
        return null;
    }
}
