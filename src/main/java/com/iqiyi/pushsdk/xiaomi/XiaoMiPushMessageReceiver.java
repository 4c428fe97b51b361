/*
 * Turns callbacks from the push SDK's base class m into broadcasts inside the app. Each of the
 * three message callbacks reads its message through preParseMiPushMessage. When h.b is false for
 * the result, the callback calls one of three send methods, which differ only in the intent
 * action. onCommandResult passes command outcomes to a_2.a. For a register command whose c() is 0,
 * it also hands the first argument on. No state is kept between calls.
 */
package com.iqiyi.pushsdk.xiaomi;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.pushsdk.a.a_2;
import com.iqiyi.pushsdk.h;
import com.xiaomi.mipush.sdk.i;
import com.xiaomi.mipush.sdk.m;

import java.util.List;

public class XiaoMiPushMessageReceiver extends m {
    public static final String TAG = "XiaoMiPushMessageReceive";

    public XiaoMiPushMessageReceiver() {
    }

    /**
     * Returns message.c() unchanged when h.b is false for its trimmed text, and an empty string
     * otherwise. Surrounding whitespace on a kept value survives, and each caller tests the result
     * with h.b again before sending.
     */
    private String preParseMiPushMessage(Context context, i message) {
        String content = message.c();
        String result = "";
        if(!h.b(content.trim())) {
            result = message.c();
        }

        return result;
    }

    /**
     * Pass-through messages end in sendPushMsg, which uses the plain PUSH_MSG action.
     */
    public void onReceivePassThroughMessage(Context context, i message) {
        a_2.a("XiaoMiPushMessageReceive", new Object[]{"onReceivePassThroughMessage is called. ", message.toString()});
        String content = this.preParseMiPushMessage(context, message);
        // The second h.b test runs on the untrimmed result; a broadcast goes out only when it is
        // false.
        if(h.b(content)) {
            a_2.a("XiaoMiPushMessageReceive", new Object[]{"onReceivePassThroughMessage content is empty"});
        } else {
            this.sendPushMsg(context, content);
        }
    }

    /**
     * Takes the same read-and-test path as the other message callbacks and ends in
     * sendNotificationMsgClick.
     */
    public void onNotificationMessageClicked(Context context, i message) {
        a_2.a("XiaoMiPushMessageReceive", new Object[]{"onNotificationMessageClicked is called. " + message.toString()});
        String content = this.preParseMiPushMessage(context, message);
        if(h.b(content)) {
            a_2.a("XiaoMiPushMessageReceive", new Object[]{"onNotificationMessageClicked content is empty"});
        } else {
            this.sendNotificationMsgClick(context, content);
        }
    }

    /**
     * Same path again, ending in sendNotificationMsgArrived.
     */
    public void onNotificationMessageArrived(Context context, i message) {
        a_2.a("XiaoMiPushMessageReceive", new Object[]{"onNotificationMessageArrived is called. " + message.toString()});
        String content = this.preParseMiPushMessage(context, message);
        if(h.b(content)) {
            a_2.a("XiaoMiPushMessageReceive", new Object[]{"onNotificationMessageArrived content is empty"});
        } else {
            this.sendNotificationMsgArrived(context, content);
        }
    }

    /**
     * Dispatches on the command string from commandMessage.a(). Every known command tests
     * commandMessage.c() against 0: the zero branch passes cmdArg1 to a_2.a, and any other value
     * passes commandMessage.d() instead. A command string matching none of the branches reaches
     * the final else.
     */
    public void onCommandResult(Context context, com.xiaomi.mipush.sdk.h commandMessage) {
        a_2.a("XiaoMiPushMessageReceive", new Object[]{"onCommandResult is called. ", commandMessage.toString()});
        String command = commandMessage.a();
        List arguments = commandMessage.b();
        // cmdArg1 stays null when the argument list is null or empty, and that null is what gets
        // passed on. The first element is cast to String, so a non-String element throws
        // ClassCastException.
        String cmdArg1 = null;
        if(arguments != null && arguments.size() > 0) {
            cmdArg1 = (String)arguments.get(0);
        }

        a_2.a("TAG", new Object[]{"cmdArg1: ", cmdArg1});
        if("register".equals(command)) {
            if(commandMessage.c() == 0L) {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_REGISTER success: ", cmdArg1});
                // Only register does more than call a_2.a. It hands cmdArg1, possibly null, to
                // com.iqiyi.pushsdk.d.a_2.a under the key xiaoMiPushUserID, with false as the last
                // argument.
                com.iqiyi.pushsdk.d.a_2.a(context, "xiaoMiPushUserID", cmdArg1, false);
            } else {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_REGISTER failed: ", commandMessage.d()});
            }
        } else if("set-alias".equals(command)) {
            if(commandMessage.c() == 0L) {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_SET_ALIAS success: ", cmdArg1});
            } else {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_SET_ALIAS failed: ", commandMessage.d()});
            }
        } else if("unset-alias".equals(command)) {
            if(commandMessage.c() == 0L) {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_UNSET_ALIAS success: ", cmdArg1});
            } else {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_UNSET_ALIAS failed: ", commandMessage.d()});
            }
        } else if("set-account".equals(command)) {
            if(commandMessage.c() == 0L) {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_SET_ACCOUNT success: ", cmdArg1});
            } else {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_SET_ACCOUNT failed: ", commandMessage.d()});
            }
        } else if("unset-account".equals(command)) {
            if(commandMessage.c() == 0L) {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_UNSET_ACCOUNT success: ", cmdArg1});
            } else {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_UNSET_ACCOUNT failed: ", commandMessage.d()});
            }
        } else if("subscribe-topic".equals(command)) {
            if(commandMessage.c() == 0L) {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_SUBSCRIBE_TOPIC success: ", cmdArg1});
            } else {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_SUBSCRIBE_TOPIC failed: ", commandMessage.d()});
            }
        } else if("unsubscibe-topic".equals(command)) {
            if(commandMessage.c() == 0L) {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_UNSUBSCRIBE_TOPIC success: ", cmdArg1});
            } else {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_UNSUBSCRIBE_TOPIC failed: ", commandMessage.d()});
            }
        } else if("accept-time".equals(command)) {
            if(commandMessage.c() == 0L) {
                // accept-time is the only command that reads a second argument. cmdArg2 stays null
                // unless the list has at least two elements; a list of a and b is passed on as a,
                // "~", b.
                String cmdArg2 = null;
                if(arguments != null && arguments.size() > 1) {
                    cmdArg2 = (String)arguments.get(1);
                }

                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_SET_ACCEPT_TIME success: ", cmdArg1, "~", cmdArg2});
            } else {
                a_2.a("XiaoMiPushMessageReceive", new Object[]{"COMMAND_SET_ACCEPT_TIME failed: ", commandMessage.d()});
            }
        } else {
            a_2.a("XiaoMiPushMessageReceive", new Object[]{"else: ", commandMessage.d()});
        }

    }

    /**
     * Only hands the message text to a_2.a; the register branch of onCommandResult is where a
     * registration result is acted on.
     */
    public void onReceiveRegisterResult(Context context, com.xiaomi.mipush.sdk.h commandMessage) {
        a_2.a("XiaoMiPushMessageReceive", new Object[]{"onReceiveRegisterResult is called. ", commandMessage.toString()});
    }

    public void onReceiveMessage(Context context, i message) {
        a_2.a("XiaoMiPushMessageReceive", new Object[]{"onReceiveMessage is called. ", message.toString()});
    }

    /**
     * setPackage limits delivery to receivers in this app's own package. The extras msg and type
     * (always "2") ride along, and the action tells receivers which kind of event arrived.
     */
    public void sendPushMsg(Context context, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("sendPushMsg = ");
        builder.append(msg);
        a_2.a("XiaoMiPushMessageReceive", builder.toString());
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "2");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendNotificationMsgArrived(Context context, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("sendNotificationMsgArrived = ");
        builder.append(msg);
        a_2.a("XiaoMiPushMessageReceive", builder.toString());
        Intent intent = new Intent();
        // Same intent as sendPushMsg; only the action suffix differs, marking an arrived
        // notification.
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "2");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendNotificationMsgClick(Context context, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("sendNotificationMsgClick = ");
        builder.append(msg);
        a_2.a("XiaoMiPushMessageReceive", builder.toString());
        Intent intent = new Intent();
        // Same intent again, with the suffix for a clicked notification.
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "2");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
