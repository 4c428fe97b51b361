/*
 * Handles Huawei push agent callbacks and forwards their results into the app through preferences
 * and broadcasts. A new token is URL-encoded and stored in preferences. A pushed payload is
 * decoded as UTF-8 text and, if non-empty, sent as a PUSH_MSG broadcast. Notification extras
 * arrive as a JSON array; the content of its last entry is sent as a notification_click broadcast.
 * Both broadcasts carry type "3" and are limited to this app's own package.
 */
package com.iqiyi.pushsdk.huawei;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.iqiyi.pushsdk.TextUtil;
import com.iqiyi.pushsdk.log.PushLog;
import com.iqiyi.pushsdk.prefs.PushPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class HWPushMessageReceiver extends PushEventReceiver {

    @Override
    public void onToken(Context context,String token, Bundle extras)
    {
        String belongId = extras.getString("belongId");
        PushLog.log("HwPushMessageReceiver", "onToken: 获取token和belongId成功，token = ", token,
                ",belongId = ", belongId);
        // The token is stored before the empty check, so an empty token still overwrites the saved
        // value; the check below only logs.
        PushPreferences.putString(context, "huaweiPushUserID", Uri.encode(token), false);
        if (token.isEmpty()) {
            PushLog.log("HwPushMessageReceiver", "onToken failed, can't get valid token");
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // A decoding failure is caught below, so no broadcast is sent and false is still
            // returned.
            String content = new String(msg, "UTF-8");
            PushLog.log("HwPushMessageReceiver", "onPushMsg 收到一条Push消息： ", content);

            if(TextUtil.isEmpty(content))
                PushLog.log("HwPushMessageReceiver", "onPushMsg content is empty");
            else
            {
                PushLog.log("HwPushMessageReceiver", "send msg to unireceiver!");
                sendPushMsgBroadcast(context, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false on every path, whether or not a broadcast was sent.
        return false;
    }

    // Returns the "content" field of the last entry in the JSON array, or "" if it is missing.
    private static String extractContent(String content) {
        String msgContent = "";
        try {
            JSONArray msg = new JSONArray(content);
            if(msg != null) {
                for (int i = 0; i < msg.length(); i++) {
                    // Each pass overwrites the previous value, so only the last entry counts. If
                    // an element is not an object, the exception stops the loop and the value read
                    // so far is kept: [{"content":"a"},5] gives "a".
                    msgContent = msg.getJSONObject(i).isNull("content") ? "" : msg.getJSONObject(i).optString("content");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgContent;
    }

    public static void handleNotificationExtra(Context context, String content) {
        String msg = extractContent(content);
        PushLog.log("HwPushMessageReceiver", "收到通知附加消息： ", msg);
        // The click broadcast is sent even when extraction yields "".
        sendNotificationClickBroadcast(context, msg);
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        PushLog.log("HwPushMessageReceiver", "onEvent is ", event, ", extras = ", extras);
        super.onEvent(context, event, extras);
    }

    public static void sendPushMsgBroadcast(Context context, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "3");
        // Restricting the package keeps both broadcasts inside this app rather than going to other
        // installed apps.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendNotificationClickBroadcast(Context context, String msg) {
        PushLog.log("HwPushMessageReceiver", "sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "3");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
