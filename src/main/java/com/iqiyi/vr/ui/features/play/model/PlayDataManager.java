/*
 * Exposes one shared instance that runs playback-related remote queries (coupons, authentication,
 * purchase info, play records, episode data, cloud control, likes, topic menus) on a background
 * executor. It also reads and writes a few player preferences synchronously. Each async method
 * builds its request, wraps a blocking VrApiClient, QiyiVideo or VideoPlayModel call in a Task2
 * whose Callable returns a Payload of status code and result object, and schedules it through
 * executeTask. Every completion goes through onTaskFinished, which unpacks the Payload for the
 * caller's listener. setTaskExecutor must be called before any of these queries, or executeTask
 * drops them; savePlayRecord is the exception and uses ThreadTaskManager's executor.
 */
package com.iqiyi.vr.ui.features.play.model;

import android.content.Context;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.playrecord.PlayRecordBridge;
import com.iqiyi.vr.common.shareprefs.PlayerPrefs;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.task.Task2.TaskCallback;
import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayModel;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.ui.features.play.helper.PlayHelper;
import com.iqiyi.vr.utils.PlayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PlayDataManager {
    /**
     * Simple class name used as the log tag by every Logger call in this class.
     */
    private final String tag = this.getClass().getSimpleName();

    /**
     * Executor shared by every async query except savePlayRecord; it stays null until
     * setTaskExecutor is called, and while null, executeTask discards tasks without a callback.
     */
    private TaskExecutor taskExecutor;

    private final int mode = 1;
    private final int level = 0;

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * construction is deferred and happens a single time without explicit locking.
     */
    private static class SingletonHolder {
        private static final PlayDataManager INSTANCE = new PlayDataManager();
    }

    public static final PlayDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Replaces the executor for later calls only; tasks already scheduled keep running on the
     * executor they were given.
     */
    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    /**
     * Runs the coupon-count query with the caller's cookie and aid_type; the listener receives the
     * API status and the filled qv_count.
     */
    public void queryAvailableCouponCount(final String authCookie, final int aid_type, final Payload.Listener listener) {


        executeTask(new Task2("PlayDataManager.queryAvailableCouponCount",
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        QiyiVideo.qv_count result = new QiyiVideo.qv_count();
                        int status = VrApiClient.getInstance()
                                .queryAvailableCouponCount(authCookie, aid_type, result);
                        Payload info = new Payload(status, result);
                        info.setTag("queryAvailableCouponCount");
                        return info;
                    }
                },
                0,
                new TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        onTaskFinished(taskSucceed, taskReturn, listener);
                    }
                }
        ));
    }

    /**
     * The request parameters, including the passport cookie, are read on the calling thread when
     * this method runs, not later when the task executes.
     */
    public void getBatchAuthentication(final String tvids, final Payload.Listener listener) {

        final QiyiVideo.qv_batch_authent_params params = new QiyiVideo.qv_batch_authent_params();
        params.aids = tvids;
        params.platform = VrApiClient.getInstance().getPtid();
        params.identification = PassportManager.getAuthCookie();

        executeTask(new Task2("PlayDataManager.getBatchAuthentication",
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        QiyiVideo.qv_batch_authent_info result = new QiyiVideo.qv_batch_authent_info();
                        int status = VrApiClient.getInstance()
                                .getBatchAuthentication(params, 0, result);
                        Payload info = new Payload(status, result);
                        info.setTag("getBatchAuthentication");
                        return info;
                    }
                },
                0,
                new TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        onTaskFinished(taskSucceed, taskReturn, listener);
                    }
                }
        ));
    }

    /**
     * Builds the purchase-info request on the calling thread; a logged-out user is sent an empty
     * cookie instead of whatever PassportManager would return.
     */
    public void getContentBuyInfo(final String tvid,final Payload.Listener listener) {

        String cookie = "";
        if (PassportManager.isLogin()) {
            cookie = PassportManager.getAuthCookie();
        }

        final QiyiVideo.qv_content_buy_params contentBuyParams = new QiyiVideo.qv_content_buy_params();

        // aid, platform and version are created with is_field_valid set to 1 and given data; the
        // four fields after them get the flag 0 and no data.
        contentBuyParams.aid = new QiyiVideo.qv_String_field();
        contentBuyParams.aid.is_field_valid = 1;
        contentBuyParams.aid.data = tvid;

        contentBuyParams.platform = new QiyiVideo.qv_String_field();
        contentBuyParams.platform.is_field_valid = 1;
        contentBuyParams.platform.data = PlayUtil.getAppKey();

        contentBuyParams.version = new QiyiVideo.qv_String_field();
        contentBuyParams.version.is_field_valid = 1;
        contentBuyParams.version.data = "1.0";

        contentBuyParams.cid = new QiyiVideo.qv_String_field();
        contentBuyParams.cid.is_field_valid = 0;

        contentBuyParams.app_type = new QiyiVideo.qv_String_field();
        contentBuyParams.app_type.is_field_valid = 0;

        contentBuyParams.app_version = new QiyiVideo.qv_String_field();
        contentBuyParams.app_version.is_field_valid = 0;

        contentBuyParams.lang = new QiyiVideo.qv_String_field();
        contentBuyParams.lang.is_field_valid = 0;

        contentBuyParams.testMode = new QiyiVideo.qv_String_field();
        contentBuyParams.testMode.is_field_valid = 0;

        // Copy into a final local so the anonymous Callable can capture the cookie value chosen
        // above.
        final String authCookie = cookie;

        executeTask(new Task2("PlayDataManager.getContentBuyInfo",
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        QiyiVideo.qv_content_buy_info result = new QiyiVideo.qv_content_buy_info();
                        int status = VrApiClient.getInstance()
                                .getContentBuyInfo(authCookie, 0, contentBuyParams, result);
                        Payload info = new Payload(status, result);
                        info.setTag("getContentBuyInfo");
                        return info;
                    }
                },
                0,
                new TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        onTaskFinished(taskSucceed, taskReturn, listener);
                    }
                }
        ));
    }

    /**
     * No result object is filled for this call, so the listener receives only the status code with
     * null data.
     */
    public void consumeCoupon(final String authCookie, final int aid_type, final String aid, final String token, final Payload.Listener listener) {


        executeTask(new Task2("PlayDataManager.consumeCoupon",
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        int status = VrApiClient.getInstance()
                                .consumeCoupon(authCookie, aid_type, aid, token);
                        Payload info = new Payload(status, null);
                        info.setTag("consumeCoupon");
                        return info;
                    }
                },
                0,
                new TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        onTaskFinished(taskSucceed, taskReturn, listener);
                    }
                }
        ));
    }

    /**
     * Fills a qv_record with the most recent record for the album qpId; the listener gets status
     * and record.
     */
    public void getLatestEpisodeRecord(final long qpId, final Payload.Listener listener) {


        executeTask(new Task2("PlayDataManager.getLatestEpisodeRecord",
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        QiyiVideo.qv_record result = new QiyiVideo.qv_record();
                        int status = VrApiClient.getInstance()
                                .getLatestEpisodeRecord(qpId, result);
                        Payload info = new Payload(status, result);
                        info.setTag("getLatestEpisodeRecord");
                        return info;
                    }
                },
                0,
                new TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        onTaskFinished(taskSucceed, taskReturn, listener);
                    }
                }
        ));
    }

    /**
     * Same as getLatestEpisodeRecord but asks for the record of one entry, entryId, within qpId.
     */
    public void getEpisodeRecord(final long qpId, final int entryId, final Payload.Listener listener) {
        Logger.verbose(tag, "getEpisodeRecord:qpId = " + qpId + ",episodeId = " + entryId);

        executeTask(new Task2("PlayDataManager.getEpisodeRecord",
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        QiyiVideo.qv_record result = new QiyiVideo.qv_record();
                        int status = VrApiClient.getInstance()
                                .getEpisodeRecord(qpId, entryId, result);
                        Payload info = new Payload(status, result);
                        info.setTag("getEpisodeRecord");
                        return info;
                    }
                },
                0,
                new TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        onTaskFinished(taskSucceed, taskReturn, listener);
                    }
                }
        ));
    }

    /**
     * The constants passed alongside qpId to queryCloudControlInfo are fixed here; callers can
     * only choose the id.
     */
    public void getCloudControlInfo(final long qpId, final Payload.Listener listener) {


        executeTask(new Task2("PlayDataManager.getCloudControlInfo",
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        QiyiVideo.qv_bs_colud_ctrl_info result = new QiyiVideo.qv_bs_colud_ctrl_info();
                        int status = VrApiClient.getInstance()
                                .queryCloudControlInfo(0, qpId, 1, result);
                        Payload info = new Payload(status, result);
                        info.setTag("getCloudControlInfo");
                        return info;
                    }
                },
                0,
                new TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        onTaskFinished(taskSucceed, taskReturn, listener);
                    }
                }
        ));
    }

    /**
     * Two-step fetch: queryEpisode must return 0 before getEpisodeInfo fills the result.
     */
    public void getEpisodeInfo(final long qpId, final int episodeId, final Payload.Listener listener) {
        Logger.verbose(tag, "getEpisodeInfo:qpId = " + qpId + ",episodeId = " + episodeId);




        executeTask(new Task2("PlayDataManager.getEpisodeInfo",
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        QiyiVideo.qv_episode_info result = new QiyiVideo.qv_episode_info();
                        int status = VrApiClient.getInstance()
                                .queryEpisode(qpId, episodeId);
                        // The Payload is created early with the first status and tag; code and
                        // data are overwritten below, so the listener always sees the status of
                        // the last call that actually ran.
                        Payload info = new Payload(status, result);
                        info.setTag("queryEpisode");
                        Logger.verbose(tag, "getEpisodeInfo:QueryEpisode status:" + status);
                        // Example: queryEpisode returns 5, so getEpisodeInfo is skipped and the
                        // listener gets code 5 with an unfilled qv_episode_info under tag
                        // queryEpisode. If it returns 0, the code becomes getEpisodeInfo's status.
                        if (status == 0) {
                            status = VrApiClient.getInstance().getEpisodeInfo(qpId, episodeId, result);
                            Logger.verbose(tag, "getEpisodeInfo:getEpisode status:" + status);
                            info.setTag("getEpisodeInfo");
                        }
                        info.setCode(status);
                        info.setData(result);
                        return info;
                    }
                },
                0,
                new TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        onTaskFinished(taskSucceed, taskReturn, listener);
                    }
                }
        ));
    }

    /**
     * The mode parameter hides the mode field, so the request uses the caller's value.
     */
    public void getVideoInfoData(final VideoInputData inputData, final int mode, final Payload.Listener listener) {


        executeTask(new Task2("PlayDataManager.getVideoInfoData",
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        VideoPlayInfoData playInfoData = null;

                        // Any failure here, including a ClassCastException when UiAlbumAbstract is
                        // not a UiAlbumAbstractNormal, is printed and swallowed.
                        try {
                            UiAlbumAbstractNormal album = (UiAlbumAbstractNormal) inputData.UiAlbumAbstract;
                            // A fresh VideoInputData is rebuilt from the album's ids and the given
                            // mode; only PlayStatisticParam is carried over from the caller's
                            // object.
                            VideoInputData videoInputData = new VideoInputData(album.qpId, 0, mode, album.topicMovieHallId, album.topicDynamicHallId);
                            videoInputData.PlayStatisticParam = inputData.PlayStatisticParam;

                            playInfoData = VideoPlayModel.get().getVideoInfoData(videoInputData);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The code is 0 even when the lookup threw, so listeners must check the
                        // data for null rather than rely on the code.
                        Payload info = new Payload(0, playInfoData);
                        info.setTag("getVideoInfoData");
                        return info;
                    }
                },
                0,
                new TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                        onTaskFinished(taskSucceed, taskReturn, listener);
                    }
                }
        ));
    }

    /**
     * Uses QiyiVideo directly rather than VrApiClient; the Payload constructor here takes the tag
     * first.
     */
    public void getLikeCount(final long qpId, final Payload.Listener listener) {


        executeTask(new Task2("PlayDataManager.getLikeCount", new Callable() {
            @Override
            public Object call() throws Exception {
                QiyiVideo.qv_video_info_updown result = new QiyiVideo.qv_video_info_updown();
                int status = QiyiVideo.getInstance().qvBSQueryVideoUpDown(2, qpId, result);
                return new Payload("getLikeCount", status, result);
            }
        }, 0, new TaskCallback() {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                onTaskFinished(taskSucceed, taskReturn, listener);
            }
        }));
    }

    /**
     * Submits one like for qpId and returns the API's status, with the qv_int_value output as the
     * data.
     */
    public void giveLike(final long qpId, final Payload.Listener listener) {


        executeTask(new Task2("PlayDataManager.giveLike", new Callable() {
            @Override
            public Object call() throws Exception {
                QiyiVideo.qv_video_give_liks result = new QiyiVideo.qv_video_give_liks();
                result.dataid = qpId;
                result.action = 1;
                result.type = 2;
                // A logged-out user is sent no userid; the device Qyid set below is sent in every
                // case.
                if (PassportManager.isLogin()) {
                    result.userid = PassportManager.getUserId();
                    Logger.verbose(tag, "giveLike:userid = " + result.userid);
                }

                result.flashuid = SystemInfo.getInstance().getQyid();

                QiyiVideo.qv_int_value status = new QiyiVideo.qv_int_value();
                int likeStatus = QiyiVideo.getInstance().qvBSGiveVideoLikes(result, status);
                return new Payload("giveLike", likeStatus, status);
            }
        }, 0, new TaskCallback() {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                onTaskFinished(taskSucceed, taskReturn, listener);
            }
        }));
    }

    /**
     * Stores the guide flag in the play_file preference file read by isFirstShowRightGuide.
     */
    public void setFirstShowRightGuide(Context context, boolean value) {
        SharedPrefsHelper.setBoolean(context, "play_file", "first_show_right_guide", value);
    }

    public boolean isFirstShowRightGuide(Context context) {
        // Defaults to true, so the guide counts as a first show until setFirstShowRightGuide
        // stores false.
        boolean guide = SharedPrefsHelper.getBoolean(context, "play_file", "first_show_right_guide", true);
        Logger.verbose(tag, "isFirstShowRightGuide = " + guide);
        return guide;
    }

    /**
     * Collects the play-menu items for qpId into a list; the list stays null when the total-count
     * query fails.
     */
    public void getTopicData(final long qpId, final Payload.Listener listener) {
        Logger.verbose(tag, "getTopicData:qpId = " + qpId);


        executeTask(new Task2("PlayDataManager.getTopicData", new Callable() {
            @Override
            public Object call() throws Exception {
                QiyiVideo.qv_int_value count_value = new QiyiVideo.qv_int_value();
                // The total count from this call sets the loop bound; the count from
                // getPlayMenuItemCount below is only logged and has its status checked.
                int status = VrApiClient.getInstance().queryTotalPlayMenuItemCount(qpId, count_value);
                List<QiyiVideo.qv_play_menu_item> topicList = null;
                if (status == 0) {
                    topicList = new ArrayList<>();

                    Logger.verbose(tag, "getTopicData:totalTopicCount = " + count_value.intValue);

                    QiyiVideo.qv_int_value playMenuCount = new QiyiVideo.qv_int_value();
                    status = VrApiClient.getInstance().getPlayMenuItemCount(qpId, playMenuCount);
                    Logger.verbose(tag, "getTopicData:localTopicCount = " + playMenuCount.intValue);
                    if (status == 0) {
                        // Items whose fetch fails are skipped, and status keeps the last item's
                        // result. Example: total 3 with item 1 failing gives a list of items 0 and
                        // 2 and code 0; if item 2 fails instead, the list holds items 0 and 1 and
                        // the code is that failure.
                        for (int i = 0; i < count_value.intValue; i++) {
                            QiyiVideo.qv_play_menu_item item = new QiyiVideo.qv_play_menu_item();
                            status = VrApiClient.getInstance().getPlayMenuItem(qpId, i, item);
                            if (status == 0) {
                                topicList.add(item);
                            }
                        }
                    }
                }
                // With a total count of 0 the list is empty and the code is getPlayMenuItemCount's
                // status.
                Payload info = new Payload(status, topicList);
                info.setTag("getTopicData");
                return info;
            }
        }, 0, new TaskCallback() {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                onTaskFinished(taskSucceed, taskReturn, listener);
            }
        }));
    }

    /**
     * Central scheduling for the query methods: a null executor or task means nothing runs and no
     * listener is called.
     */
    private void executeTask(Task2 task) {
        try {
            if (taskExecutor != null && task != null) {
                taskExecutor.schedule(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The record is saved with the cookie read when the task runs; an empty string stands in for
     * null. The authCookie argument is not used.
     */
    public void savePlayRecord(final String authCookie, final QiyiVideo.qv_record record) {
        // The record is serialized with fastjson on the calling thread just for this log line,
        // before the task is scheduled.
        Logger.verbose(tag, "savePlayRecord:record = " + com.alibaba.fastjson.JSON.toJSONString(record));
        Task2 task2 = new Task2("PlayDataManager.savePlayRecord", new Callable() {
            @Override
            public Object call() throws Exception {
                String cookie = PassportManager.getAuthCookie();
                if (cookie == null)
                    cookie = "";

                PlayRecordBridge.getInstance().savePlayRecord(cookie, record);
                return null;
            }
        }, 0, new TaskCallback() {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                // No listener is passed, so this completion only reaches the logging in
                // onTaskFinished.
                onTaskFinished(taskSucceed, taskReturn, null);
            }
        });

        // Scheduled on ThreadTaskManager's executor instead of taskExecutor, so saving works even
        // if setTaskExecutor was never called.
        ThreadTaskManager.getInstance().getTaskExecutor().schedule(task2);
    }

    /**
     * Common completion path for every task: logs, then forwards the Payload's code and data to
     * the listener.
     */
    private void onTaskFinished(boolean taskSucceed, Object taskReturn, Payload.Listener listener) {
        if (taskReturn != null) {
            Logger.verbose(tag, "onTaskFinished:taskSucceed = " + taskSucceed + ",taskReturn = " + null);
        } else {
            Logger.error(tag, "onTaskFinished:taskSucceed = " + taskSucceed + ",taskReturn = " + com.alibaba.fastjson.JSON.toJSONString(taskReturn));
        }

        // The listener is called only while PlayHelper reports the play activity as enabled;
        // otherwise the result is dropped.
        if (listener != null && PlayHelper.isPlayActivityEnable()) {
            if (taskReturn != null) {
                // Every query Callable in this class returns a Payload, so this cast holds for
                // tasks scheduled here; taskSucceed is passed through unchanged.
                Payload info = (Payload) taskReturn;
                Logger.verbose(tag, "onTaskFinished:info = " + com.alibaba.fastjson.JSON.toJSONString(info));
                listener.onResult(taskSucceed, info.getCode(), info.getData());
            } else {
                // the task returned no payload
                listener.onResult(taskSucceed, -2147483647, null);
            }
        }
    }

    /**
     * Returns the saved stream choice only for videoType 1 or 2 and is3d 0 or 1, each is3d value
     * with its own key; any other combination, or a key never saved, gives -1. Example: videoType
     * 3 returns -1 without reading preferences.
     */
    public int getBitStreamRecord(Context context, int videoType, int is3d) {
        int type = -1;
        if (videoType == 1 || videoType == 2) {
            if (is3d == 0) {
                type = PlayerPrefs.getInt(context, "Panorama_Selected_Stream", -1);
            } else if (is3d == 1) {
                type = PlayerPrefs.getInt(context, "Panorama360_3d_Selected_Stream", -1);
            }
        }
        Logger.verbose(tag, "getBitStreamRecord:type = " + type + ",videoType = " + videoType + ",is3D = " + is3d);
        return type;
    }

    public void saveBitStreamRecord(Context context, int type, int videoType, int is3d) {
        Logger.verbose(tag, "saveBitStreamRecord:type = " + type + ",videoType = " + videoType + ",is3D = " + is3d);
        // Mirrors getBitStreamRecord: other video types are ignored, so their choice is never
        // saved.
        if (videoType != 1 && videoType != 2) {
            return;
        }

        // is3d values other than 0 or 1 fall through both branches and store nothing.
        if (is3d == 0) {
            PlayerPrefs.setInt(context, "Panorama_Selected_Stream", type);
        } else if (is3d == 1) {
            PlayerPrefs.setInt(context, "Panorama360_3d_Selected_Stream", type);
        }
    }

    /**
     * The context argument is not used; the flag is stored through BarrageBridge.
     */
    public void saveBarrageEnable(Context context, boolean enable) {
        Logger.verbose(tag, "saveBarrageEnable:enable = " + enable);
        BarrageBridge.saveBarrageEnable(enable);
    }

    /**
     * Reads the flag back from BarrageBridge; context is ignored here as well.
     */
    public boolean getBarrageEnable(Context context) {
        boolean enable = BarrageBridge.getBarrageEnable();
        Logger.verbose(tag, "getBarrageEnable:enable = " + enable);
        return enable;
    }
}
