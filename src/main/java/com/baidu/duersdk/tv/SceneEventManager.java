/*
 * Builds and sends scene messages through the SDK's message module: activating a video or music
 * bot, closing all active bots, sending a UI-control query and sending a capture event. Device
 * info arrives as a JSON string whose device_status and device_event objects are pushed into the
 * message module before the message is created. Send results and received replies are ignored in
 * every case.
 */
package com.baidu.duersdk.tv;

import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.IReceiveMessageListener;
import com.baidu.duersdk.message.ISendMessageFinishListener;
import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.utils.AppLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneEventManager {

    public static final String TAG = "SceneEventManager";

    /**
     * Activation messages use query type 30 with empty query, hint id and service name; the bot id
     * and ACTIVE_BOT are passed to createMessageWithBotInfo.
     */
    @Deprecated
    public void activeViedoBot() {
        SendMessageData sendMessageData = new SendMessageData();
        sendMessageData.setQuery("");
        sendMessageData.setQueryType("30");
        sendMessageData.setHintId("");
        sendMessageData.setServiceName("");

        DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessageWithBotInfo(sendMessageData, "ai.dueros.bot.video_on_demand", MessageInterface.HandleBotType.ACTIVE_BOT);
        sendMsg(duerMessage);
    }

    @Deprecated
    public void activeMusicBot() {
        SendMessageData sendMessageData = new SendMessageData();
        sendMessageData.setQuery("");
        sendMessageData.setQueryType("30");
        sendMessageData.setHintId("");
        sendMessageData.setServiceName("");

        // Same as the video case, with the audio_music bot id.
        DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessageWithBotInfo(sendMessageData, "audio_music", MessageInterface.HandleBotType.ACTIVE_BOT);
        sendMsg(duerMessage);
    }

    @Deprecated
    public void closeAllActBot() {
        SendMessageData sendMessageData = new SendMessageData();
        sendMessageData.setQuery("");
        sendMessageData.setQueryType("30");
        sendMessageData.setHintId("");
        sendMessageData.setServiceName("");

        // Unlike the activation calls, no bot id is given; only the handle type differs.
        DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessageWithBotInfo(sendMessageData, "", MessageInterface.HandleBotType.CLOSE_ALL_ACTIVE_BOT);
        sendMsg(duerMessage);
    }

    @Deprecated
    public void sendUiControlMessage(String widgetInfo) {
        // Device status and event are set here as a side effect, even when the extracted query is
        // empty and nothing is sent.
        String query = addToMsgDeviceInfo(widgetInfo);
        try {

            // Only a non-empty query is sent, as a query type 1 message.
            if (!TextUtils.isEmpty(query)) {
                SendMessageData msg = new SendMessageData();
                msg.setQuery(query);
                msg.setQueryType("1");

                DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessage(msg);
                DuerSDKImpl.getMessage().sendMessage(duerMessage, new ISendMessageFinishListener() {
                    @Override
                    public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage msg, JSONObject obj) {


                    }
                });
            }

        } catch (Exception e) {
            // Failures while creating or sending are logged and swallowed.
            e.printStackTrace();
            AppLogger.i(TAG, "MSG_SENDFAILURE 553");
        }

    }

    @Deprecated
    public void sendCaptureMessage(String deviceInfo) {
        // A null or empty string sends nothing and leaves device state unchanged.
        if (!TextUtils.isEmpty(deviceInfo)) {
            JSONObject jsObj;
            try {
                jsObj = new JSONObject(deviceInfo);
            } catch (JSONException e) {
                // Malformed JSON returns here, before any device state is changed.
                AppLogger.e(TAG, "json format error!");
                return;
            }

            // Device status is replaced with an empty object, unlike addToMsgDeviceInfo, which
            // copies device_status from the input.
            JSONObject status = new JSONObject();
            DuerSDKImpl.getMessage().setDeviceStatus(status);
            // optJSONObject yields null when device_event is missing or not an object.
            DuerSDKImpl.getMessage().setDeviceEvent(jsObj.optJSONObject("device_event"));

            // The message itself has an empty query of type 1; the only input-derived data is the
            // device event set above.
            SendMessageData msg = new SendMessageData();
            msg.setQueryType("1");
            msg.setQuery("");

            DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessage(msg);
            DuerSDKImpl.getMessage().sendMessage(duerMessage, new ISendMessageFinishListener() {
                @Override
                public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage msg, JSONObject statusObj) {
                }
            });
        }
    }

    /**
     * Parses the device info, stores its device_status and device_event in the message module and
     * returns its query field; e.g. {"query":"play"} returns play and stores null for both
     * objects, while empty or malformed input returns an empty string and stores nothing.
     */
    @Deprecated
    public String addToMsgDeviceInfo(String deviceInfo) {
        AppLogger.i(TAG, "deviceInfo :" + deviceInfo);
        JSONObject jsObj;
        try {
            if (!TextUtils.isEmpty(deviceInfo)) {
                jsObj = new JSONObject(deviceInfo);

                DuerSDKImpl.getMessage().setDeviceStatus(jsObj.optJSONObject("device_status"));
                DuerSDKImpl.getMessage().setDeviceEvent(jsObj.optJSONObject("device_event"));
                return jsObj.optString("query");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends with a finish listener and a receive listener, both of which discard their results.
     */
    private void sendMsg(final DuerMessage duerMessage) {
        DuerSDKImpl.getMessage().sendMessage(duerMessage, new ISendMessageFinishListener() {
            @Override
            public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage msg, JSONObject errorMsg) {
                try {
                    MSG_SENDSTATUS failureStatus = MSG_SENDSTATUS.MSG_SENDFAILURE;
                } catch (Exception e) {

                }

            }

        }, new IReceiveMessageListener() {
            @Override
            public void messageReceive(List<DuerMessage> msg) {
            }
        });
    }

    /**
     * The uid is read first but replaced with an empty string when not logged in.
     */
    private String getUserId() {
        String userid = DuerSDKImpl.getLogin().getBaiduUid();

        if (!DuerSDKImpl.getLogin().isLogin()) {
            userid = "";
        }
        return userid;
    }

}
