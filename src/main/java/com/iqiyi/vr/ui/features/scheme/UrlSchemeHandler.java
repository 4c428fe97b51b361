/*
 * Parses a scheme string of '&'-separated key=value pairs into a SchemeData and, when that
 * succeeds, loads play info for its qpid on a background task, then hands the result to an
 * EntryActivity. handleScheme drives the flow: parseSchemeData builds a map, parseMsgData fills
 * the SchemeData, startLoading schedules a Task2, and onTaskFinish, the task callback, shows a
 * message or starts playback. The single shared instance keeps the current request in schemeData
 * and the activity in a weak reference, so a later handleScheme call replaces both.
 */
package com.iqiyi.vr.ui.features.scheme;

import android.app.Activity;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayModel;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.scheme.data.SchemeData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class UrlSchemeHandler implements Task2.TaskCallback {
    private static String TAG = "UrlSchemeHandler";
    private static UrlSchemeHandler instance = null;
    private boolean pending = false;
    /**
     * Request being loaded; set by handleScheme, then cleared when invalid or once the task has
     * read it.
     */
    private SchemeData schemeData = null;
    /**
     * Held weakly so a pending task does not keep the activity alive; each use checks the activity
     * is still there.
     */
    private WeakReference<EntryActivity> activityRef = null;
    private TaskExecutor task;

    public static UrlSchemeHandler getInstance() {
        if (instance == null) {
            synchronized (UrlSchemeHandler.class) {
                instance = new UrlSchemeHandler();
            }
        }

        return instance;
    }

    /**
     * Integer.valueOf and Long.valueOf throw NumberFormatException on a missing (null) or
     * non-numeric value, so target_page, target_tab and qpid are all required and any failure
     * marks the result invalid; for example "target_page=1&target_tab=0" with no qpid fails at the
     * qpid line. p1 and creativeID are stored globally only when every earlier field parsed.
     */
    private SchemeData parseMsgData(HashMap<String, String> infos) {

        Logger.verbose(TAG, "UrlSchemeHandler: parseMsgData start");
        SchemeData msgData = new SchemeData();

        try {
            msgData.setTargetPage(Integer.valueOf(infos.get("target_page")));
            msgData.setTargetTab(Integer.valueOf(infos.get("target_tab")));
            msgData.setQpid(Long.valueOf(infos.get("qpid")));
            msgData.setMinVersion(infos.get("min_version"));

            String p1 = infos.get("p1");

            if (p1 != null) {
                SystemInfo.getInstance().setAdplt(p1);
            }

            String creativeID = infos.get("creativeID");

            if (creativeID != null) {
                SystemInfo.getInstance().setAdcrid(creativeID);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.verbose(TAG, "UrlSchemeHandler:parseMsgData have error and error info is " + e.toString());
            msgData.setValid(false);
        }

        return msgData;
    }

    private SchemeData parseSchemeData(String scheme) {
        Logger.verbose(TAG, "UrlSchemeHandler:getSchemeData : " + scheme);
        String[] rawData = scheme.split("&");
        HashMap<String, String> msgData = new HashMap<>();

        for (String data : rawData) {
            // each part is expected as key=value
            if (data.contains("=")) {
                // Values are lowercased and only the text between the first and second '=' is
                // kept, so "a=B=C" stores a as "b"; parts with an empty value are dropped, and a
                // repeated key keeps its last value.
                String[] ds = data.split("=");

                if (ds.length >= 2) {
                    msgData.put(ds[0], ds[1].toLowerCase());
                }
            }
        }

        return parseMsgData(msgData);
    }

    /**
     * An invalid parse is discarded without touching the activity; only a valid one starts a load.
     */
    public void handleScheme(Activity activity, String scheme) {
        schemeData = parseSchemeData(scheme);

        if (!schemeData.isValid()) {
            schemeData = null;
        } else {
            startLoading(activity);
        }
    }

    private void startLoading(Activity activity) {
        // The activity must be an EntryActivity; the cast throws ClassCastException for any other
        // type.
        activityRef = new WeakReference<EntryActivity>((EntryActivity) activity);

        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        task = new TaskExecutor(activityRef.get().hashCode());

        // Captured so the task works on this request even if handleScheme replaces schemeData
        // meanwhile.
        final SchemeData requestData = schemeData;

        // The task is named after the activity class, and this handler receives its outcome
        // through onTaskFinish.
        Task2 task2 = new Task2(activityRef.get().getClass().getName(), new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                TaskResult taskResult = new TaskResult();
                int status = 0;
                // The fixed 1500 ms delay runs on the task thread before the initialization.
                Thread.sleep(1500);
                // The initialization status set here is overwritten below by the play info status.
                if (!VrApiClient.getInstance().isInitialized()) {
                    status = MainApiImpl.getInstance().initialize(3);
                }

                // Only the qpid from the scheme feeds the play info request; page, tab and version
                // are not read here.
                VideoInputData inputData = new VideoInputData(requestData.getQpid());
                VideoPlayInfoData videoInfoData = VideoPlayModel.get().getVideoInfoData(inputData);
                status = videoInfoData.OutputData.ParamStatus;
                taskResult.status = status;
                taskResult.videoInfo = videoInfoData;
                Logger.verbose(TAG, "UrlSchemeHandler:GetDetailedAlbumInfoWithRtCode result:  " + TvApiUtil.getStatusName(status));
                // Cleared inside the task only while it still holds this request's data.
                if (schemeData == requestData) {
                    schemeData = null;
                }

                return taskResult;
            }
        }, 0, this);

        task.schedule(task2);
    }

    @Override
    public void onTaskFinish(boolean success, Object result) {
        Logger.debug(TAG, "taskSucceed: " + success);

        if (success) {
            int status = (((TaskResult) result).status);

            // 11: no network, 0: success, anything else: content unavailable
            if (status == 11) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().showProgress(activityRef.get().getString(R.string.no_network_please_check));
                }
            } else if (status == 0) {
                VideoPlayInfoData videoInfo = ((TaskResult) result).videoInfo;

                Logger.verbose(TAG, "UrlSchemeHandler: doPlayVideo enter");

                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().playVideo(videoInfo.InputData);
                }
            } else {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().showProgress(activityRef.get().getString(R.string.content_offline));
                }
            }
        } else {
            Logger.error(TAG, "URL scheme launch App failed");
        }

        // Each load creates a new executor, so the one from this load is shut down whichever
        // branch ran.
        if (task != null) {
            task.shutdown(false);
        }
    }

    /**
     * Carries the play info status and data from the task thread to onTaskFinish.
     */
    public static class TaskResult {
        public int status;
        public VideoPlayInfoData videoInfo;
    }
}
