/*
 * Shows a one-button hardware self-check warning before a flow continues, using the self-check
 * status and items from the main API. It returns false when the caller may proceed right away, and
 * true when a dialog was shown. In the true case the dialog's button later stores the status and
 * resumes the flow by sending the bundle.
 */
package com.iqiyi.vr.ui.features.other;

import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;

import java.util.ArrayList;

public class HardwareCheckDialog {


    public static boolean show(final BaseActivity activity, final Bundle bundle) {
        final int status = MainApiImpl.getInstance().getHardwareSelfCheckApi().getSelfCheckStatus(activity);
        // A status of 1 is written back and the flow proceeds without any dialog.
        if(status == 1) {
            MainApiImpl.getInstance().getHardwareSelfCheckApi().setSelfCheckStatus(activity, status);
            return false;
        } else {
            ArrayList<QiyiVideo.qv_hardware_self_check_info_item> checkItems =
                    MainApiImpl.getInstance().getHardwareSelfCheckApi().getCheckItems();
            // An empty item list returns false without storing the status, so the status is read
            // again on the next call.
            if(checkItems.size() == 0) {
                return false;
            } else {
                // 弹框
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
                builder.setIcon(activity.getResources().getDrawable(R.drawable.alerts_image_default1));
                // Only the first item's message is shown, even when several items are returned.
                builder.setMessage(checkItems.get(0).msg);
                builder.setNegativeButton(activity.getString(R.string.hardware_btn_known), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The status is stored before resuming, so the next call takes the early
                        // status path if it reads back 1.
                        MainApiImpl.getInstance().getHardwareSelfCheckApi().setSelfCheckStatus(activity, status);
                        activity.sendToUnity(bundle);
                    }
                });

                CommonAlertDialog m_hardwareDialog = builder.create();
                m_hardwareDialog.setCanceledOnTouchOutside(false);
                m_hardwareDialog.setCancelable(false);
                m_hardwareDialog.show();

                return true;
            }
        }
    }
}
