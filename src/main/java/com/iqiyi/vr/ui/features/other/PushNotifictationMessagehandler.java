/*
 * Receives push messages, parses them into a small queue, and routes the head message to a topic
 * page, a game page or video playback, based on its sub-type. The single instance owns the queue
 * and two flags. `init` registers the callback that enqueues and immediately tries
 * `handleMessage`. `enqueueMessageForQpid` only enqueues, leaving a later `handleMessage` call to
 * act. `setCanHandleMessage(true)` must be called before any message is routed, because the gate
 * starts closed. Every routing path clears the queue, so at most one message is acted on per
 * burst.
 */
package com.iqiyi.vr.ui.features.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.pushmessage.PushMessageCallback;
import com.iqiyi.vr.services.pushmessage.PushMessageService;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayModel;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.activity.SwitchToUnityActivity;
import com.iqiyi.vr.ui.activity.UnityActivity;
import com.iqiyi.vr.ui.features.game.activity.GameDetailActivity;
import com.iqiyi.vr.ui.features.topicdetail.TopicDetailActivity;
import com.iqiyi.vr.utils.ActivityUtils;

import java.util.LinkedList;
import java.util.Queue;

public class PushNotifictationMessagehandler {

    private final String TAG = PushNotifictationMessagehandler.class.getSimpleName();

    /**
     * These values are compared against `biz_params.biz_sub_id` in `handleMessage`.
     * `SUB_TYPE_OTHER` and `SUB_TYPE_VIDEO` share the video-play branch, and any other value is
     * discarded.
     */
    private final int SUB_TYPE_NONE = 0;
    private final int SUB_TYPE_TOPIC = 1;
    private final int SUB_TYPE_GAME = 2;
    private final int APP_STATUS_FOREGROUND = 1;
    private final int APP_STATUS_BACKGROUND = 2;
    private final int SUB_TYPE_VIDEO = 3;
    private final int SUB_TYPE_OTHER = 4;

    /**
     * Pending messages are handled first-in, first-out. Most branches of `handleMessage` and every
     * `enter*` method clear the whole queue rather than popping a single item.
     */
    private Queue<PushNotificationMessage> messageQueue = new LinkedList<>();
    /**
     * Set only while a message is being routed inside `handleMessage`, and reset before it
     * returns.
     */
    private boolean isHandlingMessage = false;
    private boolean canHandleMessage = false;

    private static PushNotifictationMessagehandler sInstance = null;
    /**
     * The instance is created lazily on first call, and all later calls share it.
     */
    public static PushNotifictationMessagehandler getInstance() {
        if (sInstance == null) {
            sInstance = new PushNotifictationMessagehandler();
        }

        return sInstance;
    }

    public void init() {
        Logger.info(TAG, "pushMessageInit start");
        PushMessageService.getInstance().initPushMessage(false);
        Logger.info(TAG, "pushMessageInit done");

        // Each incoming text is parsed. Only a successfully parsed message is queued, and handling
        // is then attempted against whichever activity is current.
        PushMessageService.getInstance().setPushMessageCallback(new PushMessageCallback() {
            @Override
            public void onMessage(int msgId, String message, int appStatus) {
                Logger.info(TAG, "enter onMessage and appStatus is :  " + appStatus);
                if (message != null) {
                    Logger.info(TAG, "onMessage :  " + message);
                    PushNotificationMessage notificationMessage = parseMessage(msgId, message, appStatus);
                    if(notificationMessage != null) {
                        messageQueue.add(notificationMessage);
                        handleMessage(ActivityUtils.getCurrentActivity());
                    }
                }
            }
        });
    }

    /**
     * The queue is cleared first, so afterwards it holds exactly this one message, marked as a
     * background-status message with msgId 0.
     */
    public void enqueueMessageForQpid(long qpid) {
        messageQueue.clear();
        PushNotificationMessage message = new PushNotificationMessage();
        message.msgId = 0;
        message.appStatus = APP_STATUS_BACKGROUND;

        message.biz_params = new BizParams();
        message.biz_params.qpid = qpid;
        message.biz_params.biz_dynamic_params = "";
        message.biz_params.biz_sub_id = SUB_TYPE_NONE;

        // The first matching suffix test wins. If none match, `biz_sub_id` stays `SUB_TYPE_NONE`,
        // and `handleMessage` later drops the message in its default branch.
        if (TvApiUtil.isSuffix02(String.valueOf(qpid))) {
            message.biz_params.biz_sub_id = SUB_TYPE_TOPIC;
        } else if (TvApiUtil.isSuffix23(String.valueOf(qpid))) {
            message.biz_params.biz_sub_id = SUB_TYPE_VIDEO;
        } else if (TvApiUtil.isSuffix00(String.valueOf(qpid))) {
            message.biz_params.biz_sub_id = SUB_TYPE_OTHER;
        } else if (TvApiUtil.isSuffix01(String.valueOf(qpid))){
            message.biz_params.biz_sub_id = SUB_TYPE_OTHER;
        }

        // Nothing is routed here; the message waits until `handleMessage` is next called.
        messageQueue.add(message);
    }

    /**
     * This returns null on any failure: bad JSON, a missing `biz_params` object, empty dynamic
     * params, no `qpid=` entry, or a non-numeric qpid. The failure is logged through the catch
     * block.
     */
    private PushNotificationMessage parseMessage(int msgId, String message, int appStatus) {
        try {
            PushNotificationMessage pushNotificationMessage = JSON.parseObject(message, PushNotificationMessage.class);
            if (pushNotificationMessage.biz_params == null) {
                pushNotificationMessage = null;
            } else {
                String dynamicParam = pushNotificationMessage.biz_params.biz_dynamic_params;
                if(dynamicParam == null || dynamicParam.length() == 0) {
                    return null;
                } else {
                    String[] params = dynamicParam.split("&");
                    String qpid = null;
                    // The params are scanned from the end, so the last `qpid=` entry wins. For
                    // example, `a=1&qpid=5&qpid=7` yields 7.
                    for (int i = params.length - 1; i >= 0; i--) {
                        String param = params[i];
                        if (param.startsWith("qpid=")) {
                            qpid = param.substring("qpid=".length(), param.length());
                            break;
                        }
                    }
                    if (qpid == null) {
                        return null;
                    } else {
                        // `Long.parseLong` throws on values like `12x`. That exception is caught
                        // below and turns the result into null.
                        pushNotificationMessage.biz_params.qpid = Long.parseLong(qpid);
                        pushNotificationMessage.msgId = msgId;
                        pushNotificationMessage.appStatus = appStatus;

                        return pushNotificationMessage;
                    }
                }
            }

            return pushNotificationMessage;
        } catch (Exception e) {
            Logger.info(TAG, "parse push Message have error: " + e);
        }

        return null;
    }

    public void setCanHandleMessage(boolean canHandleMessage) {
        this.canHandleMessage = canHandleMessage;
    }

    /**
     * Checks run in a fixed order. A null activity, or an active switch-to activity, drops the
     * queue. A showing Unity or switch activity also drops it. A non-`BaseActivity` or a closed
     * gate keeps the queue for a later call. Only a `BaseActivity` with the gate open and the
     * queue non-empty routes the head message. The return value is 1 whenever nothing was routed.
     */
    public int handleMessage(Activity currentActivity) {
        int result = 1;
        if (currentActivity == null) {
            messageQueue.clear();
            Logger.info(TAG, "DoHandleMessage--- current activity is null");
        } else if (ActivityUtils.isSwitchToUnityActive()) {
            messageQueue.clear();
            Logger.info(TAG, "DoHandleMessage--- current activity is null");
        } else if (ActivityUtils.isActivityShowing(currentActivity, UnityActivity.class)
                || ActivityUtils.isActivityShowing(currentActivity, SwitchToUnityActivity.class)) {
            // When the switch activity is showing, it is told through a broadcast that a push
            // arrived, before the queue is dropped.
            if (ActivityUtils.isActivityShowing(currentActivity, SwitchToUnityActivity.class)) {
                Intent intent = new Intent("com.iqiyi.vr.ui.activity.SwitchToActivity");
                intent.putExtra("from_push", true);
                currentActivity.sendBroadcast(intent);
            }
            messageQueue.clear();
            Logger.info(TAG, "DoHandleMessage--- current activity is unity");
        } else if (!(currentActivity instanceof BaseActivity)) {
            Logger.info(TAG, "DoHandleMessage--- current activity is " + currentActivity.getComponentName());
        } else if (messageQueue.size() == 0 || !canHandleMessage || isHandlingMessage) {
            Logger.info(TAG, String.format("DoHandleMessage---message count is %d ; mIsCanHandelNotificationMessage is %b ;  mIsHandlingMessage is %b",
                    messageQueue.size(), canHandleMessage, isHandlingMessage));
        } else {
            BaseActivity baseActivity = (BaseActivity) currentActivity;
            // This flag blocks re-entrant handling while the message is being routed.
            isHandlingMessage = true;
            PushNotificationMessage message = messageQueue.poll();
            Logger.info(TAG, String.format("DoHandleMessage---deal the push notification msg: msgid is %d, app status is %d, qpid is %d, sub_biz_id is %d ",
                    message.msgId, message.appStatus, message.biz_params.qpid, message.biz_params.biz_sub_id));
            switch (message.biz_params.biz_sub_id) {
                case SUB_TYPE_TOPIC:
                    result = enterTopicDetail(message, baseActivity);
                    break;
                case SUB_TYPE_GAME:
                    result = enterGameDetail(message, baseActivity);
                    break;
                case SUB_TYPE_OTHER:
                case SUB_TYPE_VIDEO:
                    result = enterVideoPlay(message, baseActivity);
                    break;
                // A message with an unknown sub-type is already removed by `poll`. It is
                // discarded, and 1 is returned.
                default:
                    isHandlingMessage = false;
                    return result;
            }
            // Only codes that `ErrorHelper` maps produce text. The topic and game paths always
            // return 1, which maps to null, so they never show a tip. A `playVideo` result of 11
            // would show the network-exception tip.
            if (result != 0) {
                String errorMessage = ErrorHelper.getErrorMessage(currentActivity, result);
                if (errorMessage != null) {
                    baseActivity.showProgress(errorMessage);
                }
            }
        }
        isHandlingMessage = false;
        return result;
    }

    private int enterTopicDetail(PushNotificationMessage message, BaseActivity baseActivity) {
        // The detail page receives the qpid plus a `PUSH` origin tag, and 1 is returned regardless
        // of whether the page opens.
        Logger.info(TAG, "enterTopicDetail and qpid is : " + message.biz_params.qpid);

        Intent intent = new Intent(baseActivity, TopicDetailActivity.class);
        intent.putExtra("QP_ID_TAG", message.biz_params.qpid);
        intent.putExtra("FROM_PAGE_TAG", "PUSH");
        baseActivity.startActivity(intent);
        messageQueue.clear();
        return 1;
    }

    private int enterGameDetail(PushNotificationMessage message, BaseActivity baseActivity) {
        Logger.info(TAG, "enterTopicDetail and gameid  is : " + message.biz_params.qpid);
        Bundle bundle = new Bundle();

        QiyiVideo.qv_game_abstract abstractGame = new QiyiVideo.qv_game_abstract();
        // The cast keeps only the low 32 bits of qpid, so a value above `Integer.MAX_VALUE` wraps
        // to a different id.
        abstractGame.gameId = (int) message.biz_params.qpid;
        bundle.putString("gameAbstract", JSON.toJSONString(abstractGame));
        baseActivity.goToActivity(GameDetailActivity.class, bundle);
        messageQueue.clear();
        return 1;
    }

    private int enterVideoPlay(PushNotificationMessage message, BaseActivity baseActivity) {
        // The video info request is issued on the same input object that `playVideo` then
        // receives. The play result is passed back unchanged for error mapping.
        VideoInputData inputData = new VideoInputData(message.biz_params.qpid);
        VideoPlayModel.get().getVideoInfoData(inputData);
        int result = baseActivity.playVideo(inputData);
        messageQueue.clear();
        return result;
    }

    /**
     * Field names match the JSON keys that fastjson binds by name. `msgId` and `appStatus` are
     * overwritten from the callback arguments after parsing.
     */
    private static class PushNotificationMessage {
        public int msgId;
        public int appStatus;
        public BizParams biz_params;
    }

    private static class BizParams {
        /**
         * The qpid defaults to 0 and is filled either from the parsed dynamic params or from
         * `enqueueMessageForQpid`.
         */
        public long qpid = 0;
        public String biz_dynamic_params;
        public int biz_sub_id;
    }
}
