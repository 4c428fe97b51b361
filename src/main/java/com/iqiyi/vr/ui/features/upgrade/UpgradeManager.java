/*
 * Schedules an upgrade query as a Task2 on a TaskExecutor and shows a two-button dialog only when
 * the callback gets a usable result while the activity is still alive. The callable returns the
 * info object only when queryUpgradeInfo reports status 0, so a failed query reaches the callback
 * as null and is dropped there. Both buttons report through DialogStatisticListener under the same
 * block name and then dismiss the dialog, and only the positive button starts an activity.
 */
package com.iqiyi.vr.ui.features.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.DialogStatisticListener;

import java.util.concurrent.Callable;

/**
 * Asks the content library for upgrade info and, when it names a newer version (type not 0),
 * offers it in a dialog; "update" opens the download URL.
 */
public class UpgradeManager {
    private final String tag = "UpgradeManager";
    /**
     * Kept for the manager's whole life: it names the executor, supplies strings, hosts the dialog
     * and starts the download intent.
     */
    private final Activity activity;

    public UpgradeManager(Activity activity) {
        this.activity = activity;
    }

    public void checkUpgrade() {
        // Named after the activity, so the activity's task subscriber runs the callback on the main
        // thread.
        TaskExecutor executor = new TaskExecutor(activity.hashCode());
        executor.schedule(new Task2("checkUpgrade", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Filled in place by queryUpgradeInfo; only its return code says whether the
                // fields can be used.
                QiyiVideo.qv_upgrade_info info = new QiyiVideo.qv_upgrade_info();
                int status = MainApiImpl.getInstance().getSystemInfoApi().queryUpgradeInfo(info);
                // A non-zero status becomes null, so the callback ignores it even when the task
                // itself reports success.
                return status == 0 ? info : null;
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean success, Object result) {
                QiyiVideo.qv_upgrade_info info = (QiyiVideo.qv_upgrade_info) result;
                // The callback gives up on task failure, on no info, on type 0 (no newer version),
                // or when the activity is finishing, because a dialog needs a live activity
                // window.
                if (!success || info == null || info.type == 0 || activity.isFinishing()) {
                    return;
                }
                Logger.info(tag, "upgrade to " + info.msg);
                showUpgradeDialog(info);
            }
        }));
    }

    /**
     * Builds and shows the dialog; msgPtr is preferred as the message, and msg is used when msgPtr
     * is null or empty.
     */
    private void showUpgradeDialog(final QiyiVideo.qv_upgrade_info info) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        // msg names the version, msgPtr describes it.
        builder.setTitle(activity.getString(R.string.upgrade_title))
                .setMessage(info.msgPtr == null || info.msgPtr.isEmpty() ? info.msg : info.msgPtr)
                .setPositiveButton(activity.getString(R.string.upgrade_now), new DialogStatisticListener() {
                    @Override
                    public String getBlockName(DialogInterface dialog, int which) {
                        return StatisticKeys.BlockKeys.updateOptional;
                    }

                    @Override
                    public String getSeatName(DialogInterface dialog, int which) {
                        return StatisticKeys.ButtonKeys.update;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The base listener's onClick runs before the dialog is dismissed and the
                        // URL is opened.
                        super.onClick(dialog, which);
                        dialog.dismiss();
                        // startActivity throws ActivityNotFoundException when no app handles the
                        // VIEW intent, and Uri.parse throws on a null url; catching Exception
                        // covers both, and the failure is only logged after the dialog is already
                        // gone.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                        } catch (Exception e) {
                            Logger.error(tag, "no app opens " + info.url);
                        }
                    }
                })
                .setNegativeButton(activity.getString(R.string.upgrade_later), new DialogStatisticListener() {
                    @Override
                    public String getBlockName(DialogInterface dialog, int which) {
                        return StatisticKeys.BlockKeys.updateOptional;
                    }

                    @Override
                    public String getSeatName(DialogInterface dialog, int which) {
                        return StatisticKeys.ButtonKeys.updateCancel;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });
        // The builder is used once; each call to showUpgradeDialog creates and shows a new dialog.
        builder.create().show();
    }
}
