/*
 * Forwards vivo push callbacks inside the app as broadcasts limited to this package. A clicked
 * notification's "data" payload goes out with the notification_click action, and a registration id
 * goes out with the TOKEN_MSG action. Both carry the VIVO_PUSH type value as a string.
 */
package com.iqiyi.vivopush.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.push.log2.Logger;
import com.iqiyi.pushservice.PushType;
import com.vivo.push.sdk.b_2;

import java.util.Map;

public class VivoPushMessageReceiver  extends b_2
{

    private static final PushType pushType = PushType.VIVO_PUSH;

    /**
     * 通知栏消息点击回调
     * @param context
     * @param message
     */
    @Override
    public void a(Context context, com.vivo.push.e.b_2 message) {
        Logger.logTagged("VivoPushMessageReceiver", "onNotificationMessageClicked is called. " + message.toString());
        String msgObj = "";
        msgObj = getMessageData(context,  message);
        // A click whose payload has no "data" entry, or an empty one, sends no broadcast.
        if (!TextUtils.isEmpty(msgObj)) {
            sendNotificationClick(context, msgObj);
        }
    }


    /**
     * 返回注册id
     * @param context
     * @param id 注册id
     */
    @Override
    @Deprecated
    public void a(Context context,String id) {

        Logger.logTagged("VivoPushMessageReceiver", "regId:" + id);
        // The id is forwarded unchanged, even when it is null or empty.
        sendToken(context,id);
    }

    private String getMessageData(Context context, com.vivo.push.e.b_2 message) {

        String msgObj = "";

        Map<String, String> payloadDatas = message.s();
        String content = "";
        // A null map gives "" and a map without "data" gives null; the caller's isEmpty check
        // treats both the same.
        if(payloadDatas != null){
            content = payloadDatas.get("data");
        }
        Logger.logTagged("VivoPushMessageReceiver", "vivo content is:"+ content);
        msgObj = content;
        return msgObj;
    }

    /**
     * 发送点击的消息体
     * @param msg
     */
    public void sendNotificationClick(Context context,String msg)
    {
        Logger.logTagged("VivoPushMessageReceiver", "sendNotificationMsgClick = "+msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg",msg);
        // The type travels as a decimal string, so receivers must parse it rather than read an int
        // extra.
        intent.putExtra("type",String.valueOf(PushType.VIVO_PUSH.value()));
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 发送token消息体
     * @param msg
     */
    public void sendToken(Context context,String msg)
    {
        Logger.logTagged("VivoPushMessageReceiver", "sendToken = "+msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg",msg);
        intent.putExtra("type",String.valueOf(PushType.VIVO_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
