/*
 * Turns MiPushClient callbacks into broadcasts sent only to this app's own package, each carrying
 * the payload in msg and the MI_PUSH value as a string in type. Pass-through and
 * notification-arrived messages first initialise KPushService, are parsed by PushTypeUtils into a
 * PushMessage, and are dropped when MessageFilterManager reports their id as filtered. Clicks are
 * forwarded with no such check. A successful register result is forwarded as a token broadcast,
 * while other command results are only logged. When the SDK asks for permissions,
 * PermissionActivity is launched to request them.
 */
package com.iqiyi.mipush.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.iqiyi.mipush.PermissionActivity;
import com.iqiyi.push2.KPushService;
import com.iqiyi.push.message.PushMessageTypes;
import com.iqiyi.message.filter.MessageFilterManager;
import com.iqiyi.push.log2.Logger;
import com.iqiyi.push.entity.PushMessage;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Receives Xiaomi push callbacks and rebroadcasts messages and tokens inside the app.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushMessageReceiver";

    /**
     * Fixed type for every message this receiver forwards: it is passed to parseMessage, and its
     * numeric value goes into each broadcast's type extra.
     */
    private static final PushType pushType = PushType.MI_PUSH;

    // 透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Logger.logTagged(TAG, "onReceivePassThroughMessage : " + miPushMessage.toString());
        if (null != miPushMessage) {
            KPushService.INSTANCE.init(context, null);
            PushMessage pushMsg = PushTypeUtils.INSTANCE.parseMessage(miPushMessage.getContent(), pushType, PushMessageTypes.MessageType.MESSAGE_TYPE_PASS_THROUGH);
            // A true result from filterMessage for the parsed id drops the message, so nothing is
            // broadcast. The raw content string, not the parsed PushMessage, is what gets sent on.
            if (MessageFilterManager.getInstance().filterMessage(context, pushMsg.getId())) return;
            sendPushMsg(context, miPushMessage.getContent());
        }
    }

    // 通知消息点击
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.logTagged(TAG, "onNotificationMessageClicked : " + miPushMessage.toString());
        // Clicks skip the KPushService init and the id filter used for arrivals, so every click
        // reaches sendNotificationMsgClick.
        sendNotificationMsgClick(context, miPushMessage.getContent());
    }

    // 通知消息到达
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Logger.logTagged(TAG, "onNotificationMessageArrived : " + miPushMessage.toString());
        if (null != miPushMessage) {
            KPushService.INSTANCE.init(context, null);
            PushMessage pushMsg = PushTypeUtils.INSTANCE.parseMessage(miPushMessage.getContent(), pushType, PushMessageTypes.MessageType.MESSAGE_TYPE_NOTIFICATION);
            // Same filter as for pass-through messages, but the content is parsed as a
            // notification type and rebroadcast under the notification_arrived action.
            if (MessageFilterManager.getInstance().filterMessage(context, pushMsg.getId())) return;
            sendNotificationMsgArrived(context, miPushMessage.getContent());
        }
    }

    // 命令发送结果
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.logTagged(TAG, "onCommandResult : " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The argument list may be null or short, so each argument is read only if present; a
        // result with one argument puts it in cmdArg1 and leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        Logger.logTagged("TAG", "cmdArg1: " + cmdArg1);
        // Each known command string gets its own success and failure log: a result code of 0
        // counts as success, and anything else logs getReason. Nothing in this method changes
        // state or broadcasts.
        if ("register".equals(command)) {
            // 注册成功
            if (0L == miPushCommandMessage.getResultCode()) {
                Logger.logTagged(TAG, "COMMAND_REGISTER success: " + cmdArg1);
            } else {
                // 注册失败
                Logger.logTagged(TAG, "COMMAND_REGISTER failed: " + miPushCommandMessage.getReason());
            }
        } else if ("set-alias".equals(command)) {
            if (0L == miPushCommandMessage.getResultCode()) {
                Logger.logTagged(TAG, "COMMAND_SET_ALIAS success: " + cmdArg1);
            } else {
                Logger.logTagged(TAG, "COMMAND_SET_ALIAS failed: " + miPushCommandMessage.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (0L == miPushCommandMessage.getResultCode()) {
                Logger.logTagged(TAG, "COMMAND_UNSET_ALIAS success: " + cmdArg1);
            } else {
                Logger.logTagged(TAG, "COMMAND_UNSET_ALIAS failed: " + miPushCommandMessage.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (0L == miPushCommandMessage.getResultCode()) {
                Logger.logTagged(TAG, "COMMAND_SET_ACCOUNT success: " + cmdArg1);
            } else {
                Logger.logTagged(TAG, "COMMAND_SET_ACCOUNT failed: " + miPushCommandMessage.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (0L == miPushCommandMessage.getResultCode()) {
                Logger.logTagged(TAG, "COMMAND_UNSET_ACCOUNT success: " + cmdArg1);
            } else {
                Logger.logTagged(TAG, "COMMAND_UNSET_ACCOUNT failed: " + miPushCommandMessage.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (0L == miPushCommandMessage.getResultCode()) {
                Logger.logTagged(TAG, "COMMAND_SUBSCRIBE_TOPIC success: " + cmdArg1);
            } else {
                Logger.logTagged(TAG, "COMMAND_SUBSCRIBE_TOPIC failed: " + miPushCommandMessage.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (0L == miPushCommandMessage.getResultCode()) {
                Logger.logTagged(TAG, "COMMAND_UNSUBSCRIBE_TOPIC success: " + cmdArg1);
            } else {
                Logger.logTagged(TAG, "COMMAND_UNSUBSCRIBE_TOPIC failed: " + miPushCommandMessage.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (0L == miPushCommandMessage.getResultCode()) {
                // Logs the first two arguments joined by ~, so arguments a and b give a~b.
                Logger.logTagged(TAG, "COMMAND_SET_ACCEPT_TIME success: " + cmdArg1 + "~" + cmdArg2);
            } else {
                Logger.logTagged(TAG, "COMMAND_SET_ACCEPT_TIME failed: " + miPushCommandMessage.getReason());
            }
        } else {
            // Unrecognised commands end up here and log only the reason, whatever the result code.
            Logger.logTagged(TAG, "else: " + miPushCommandMessage.getReason());
        }
    }

    // 命令发送结果
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.logTagged(TAG, "onReceiveRegisterResult : " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only a register command with result code 0 produces a token. The first argument is taken
        // as the registration id, and it is null if the argument list is empty.
        if ("register".equals(command)) {
            // 注册成功
            if (0L == miPushCommandMessage.getResultCode()) {
                KPushService.INSTANCE.init(context, null);
                Logger.logTagged(TAG, "onReceiveRegisterResult success regId : " + cmdArg1);
                sendToken(context, cmdArg1);
            } else {
                // 注册失败
                Logger.logTagged(TAG, "onReceiveRegisterResult failure");
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        Log.e(TAG, "onRequirePermissions is called. need permission"+arrayToString(permissions));

        // Launches PermissionActivity only when the device runs API 23 or above and the app also
        // targets 23 or above; otherwise the SDK's request is only logged.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                Intent intent = new Intent();
                intent.putExtra("permissions",permissions);
                // The component is built from this app's package name and PermissionActivity's
                // canonical class name, so the activity must be declared in this app's manifest.
                intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
                // NEW_TASK is required because a receiver's Context is not an Activity.
                // EXCLUDE_FROM_RECENTS keeps the short-lived permission screen out of the recents
                // list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Builds a space-separated string with a leading and a trailing space: {a, b} gives " a b ",
     * and an empty array gives a single space.
     */
    public String arrayToString(String[] strings) {
        String result = " ";
        for (String string:strings) {
            result += string+" ";
        }
        return result;
    }

    // 发送推送消息
    public void sendPushMsg(Context context, String msg) {
        Logger.logTagged(TAG, "sendPushMsg = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(pushType.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    // 发送推送消息
    public void sendNotificationMsgArrived(Context context, String msg) {
        Logger.logTagged(TAG, "sendNotificationMsgArrived = " + msg);
        Intent intent = new Intent();
        // Differs from sendPushMsg only in the action suffix, which lets receivers tell
        // notification arrivals from pass-through messages.
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(pushType.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    // 发送推送消息点击
    public void sendNotificationMsgClick(Context context, String msg) {
        Logger.logTagged(TAG, "sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(pushType.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    // 发送推送消息注册的Token
    public void sendToken(Context context, String msg) {
        Logger.logTagged(TAG, "sendToken = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(pushType.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
