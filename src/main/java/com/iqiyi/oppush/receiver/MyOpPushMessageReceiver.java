/*
 * Overrides three message hooks of the mcssdk PushService. Each one passes the message to the
 * parent first. Then, if the message is non-null, it rebroadcasts the message's toString() text to
 * the app's own package under the push message action, tagged with the OP_PUSH type value.
 * Notification clicks use the same Intent layout under a separate action.
 */
package com.iqiyi.oppush.receiver;

import android.content.Context;
import android.content.Intent;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.b_2;
import com.coloros.mcssdk.e.d_2;
import com.iqiyi.push.log2.Logger;
import com.iqiyi.pushservice.PushType;

public class MyOpPushMessageReceiver extends PushService {
    private static final PushType pushType = PushType.OP_PUSH;
    @Override
    public void a(Context context, b_2 message) {
        super.a(context, message);
        if (message != null) {
            sendMessageBroadcast(context, message.toString());
        }
    }

    @Override
    public void a(Context context, com.coloros.mcssdk.e.a_2 message) {
        super.a(context, message);
        if (message != null) {
            message.a();
            sendMessageBroadcast(context, message.toString());
        }
    }

    @Override
    public void a(Context context, d_2 message) {
        // Only the parent gets the application context here; the broadcast below still uses the
        // context that was passed in.
        super.a(context.getApplicationContext(), message);
        if (message != null) {
            message.a();
            sendMessageBroadcast(context, message.toString());
        }
    }

    public static void sendMessageBroadcast(Context context, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(pushType.value()));
        // Limiting this implicit broadcast to the app's package keeps receivers in other apps from
        // getting the message text.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    public static void sendNotificationClickBroadcast(Context context, String msg) {
        Logger.logTagged("MyOpPushMessageReceiver", "sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(pushType.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
