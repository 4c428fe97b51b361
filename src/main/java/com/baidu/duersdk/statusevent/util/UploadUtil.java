/*
 * Uploads an optional event together with the current device status and interface description as
 * one message, then reports the outcome to a listener. The payload is a map of extra parameters:
 * the event's JSON if one is given, status and interface read from the shared DeviceSession
 * singleton, and a fixed query type. Sending is handed to the SDK's message module. Its callback
 * logs the result and turns a send failure into -1 and any other status into 0.
 */
package com.baidu.duersdk.statusevent.util;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.ISendMessageFinishListener;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.statusevent.DeviceSession;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.model.ModelInterface;
import com.baidu.duersdk.utils.AppLogger;

import java.util.HashMap;

import org.json.JSONObject;

public class UploadUtil {
    private static final String TAG = UploadUtil.class.getSimpleName();
    private static final String SEND_TYPE_EVENT = "device_event";
    private static final String SEND_TYPE_STATUS = "device_status";
    private static final String SEND_TYPE_INTERFACE = "device_interface";


    public static void sendToServer(ModelInterface event, final StatusEventLisener lisener) {
        SendMessageData sendMessageData = new SendMessageData();
        HashMap<String, Object> orderParam = new HashMap<>();
        // send deviceEvent
        if (event != null) {
            orderParam.put(SEND_TYPE_EVENT, event.getJson());
        }

        // send deviceStatus
        orderParam.put(SEND_TYPE_STATUS, DeviceSession.getInstance().getDeviceStatus());

        // send deviceInterface
        orderParam.put(SEND_TYPE_INTERFACE, DeviceSession.getInstance().getDeviceInterfaceJson());

        orderParam.put("query_type", "30");

        sendMessageData.setExtraParamMap(orderParam);

        DuerSDKImpl.getMessage().sendMessage(sendMessageData, new ISendMessageFinishListener() {

            @Override
            public void messageSendStatus(MSG_SENDSTATUS msg_sendstatus, DuerMessage duerMessage,
                                          JSONObject errorJson) {
                AppLogger.w(TAG, "duerMessage:messageSendStatus:" + msg_sendstatus + " errorJson:" + errorJson);
                try {
                    // Only MSG_SENDFAILURE counts as failure. An exception thrown while notifying,
                    // including one caused by a null listener, is printed and not rethrown.
                    if (msg_sendstatus == MSG_SENDSTATUS.MSG_SENDFAILURE) {
                        lisener.onResult(-1);
                    } else {
                        lisener.onResult(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, null);
    }


}
