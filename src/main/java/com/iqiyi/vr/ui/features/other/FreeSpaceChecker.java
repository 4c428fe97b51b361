/*
 * Checks free storage once per install before a flow continues, and blocks with a dialog while
 * space is low. The result tells the caller whether to stop (true, a dialog is up) or go on
 * (false). The dialog's retry button re-runs the same check and, once it passes, resumes the flow
 * itself by sending the saved bundle.
 */
package com.iqiyi.vr.ui.features.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.shareprefs.PlayerPrefs;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.velreren.vr.service.systeminfo.SystemInfoService;

public class FreeSpaceChecker {

    /**
     * The activity must be a `BaseActivity`, because the retry path casts it to call
     * `sendToUnity`. The bundle is held by the button listeners until retry succeeds.
     */
    public static boolean check(final Activity activity, final Bundle bundle) {
        // Once the `CheckedFreeSpace` preference is true, later calls skip the space query and
        // return false at once.
        if (!PlayerPrefs.getBoolean(activity, "CheckedFreeSpace", false)) {
            long freeSpace = SystemInfoService.getInstance().getFreeSpace();
            // The threshold is 100,000,000 units as returned by `getFreeSpace`. For example, a
            // reading of 99,999,999 shows the dialog, while 100,000,000 passes.
            if (freeSpace < 100000000L) { //100MB
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.freespace_message))
                        .setPositiveButton(activity.getString(R.string.freespace_clean_space), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This opens app settings without dismissing the dialog, so the
                                // dialog is still there when the user returns.
                                SystemInfoService.getInstance().openAppSettings(activity);
                            }
                        });
                builder.setNegativeButton(activity.getString(R.string.freespace_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry calls `check` recursively. If space is still low, a new dialog
                        // appears and true suppresses the resume. If false comes back, the space
                        // passed or the flag was already set, so the flow continues here.
                        if (!check(activity, bundle)) {
                            BaseActivity baseActivity = (BaseActivity) activity;
                            baseActivity.sendToUnity(bundle);
                        }
                    }
                });

                CommonAlertDialog m_hardwareDialog = builder.create();
                m_hardwareDialog.setCanceledOnTouchOutside(false);
                m_hardwareDialog.setCancelable(false);
                m_hardwareDialog.show();

                return true;
            } else {
                // The flag is stored only after a successful check, so a low-space result keeps
                // the check active on every call.
                PlayerPrefs.setBoolean(activity, "CheckedFreeSpace", true);
            }
        }
        return false;
    }
}
