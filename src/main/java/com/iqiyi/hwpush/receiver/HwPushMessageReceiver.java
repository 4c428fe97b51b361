/*
 * Receives push agent callbacks and re-broadcasts tokens, pass-through messages and notification
 * clicks to the app as intents. Every broadcast is limited to the app's own package and carries
 * the payload under "msg" and the push type's numeric value, as a string, under "type". The action
 * is what separates a token, a message and a click. onPushMsg and onEvent both call
 * KPushService.INSTANCE.init before PushTypeUtils parses the payload. Plugin responses are logged
 * and handed to the onPluginResponse hook.
 */
package com.iqiyi.hwpush.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.iqiyi.push2.KPushService;
import com.iqiyi.push.message.PushMessageTypes;
import com.iqiyi.message.filter.MessageFilterManager;
import com.iqiyi.push.log2.Logger;
import com.iqiyi.push.entity.PushMessage;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

/**
 * Handle HuaWei push message receiver.
 */
public class HwPushMessageReceiver extends PushEventReceiver {

  private static final String TAG = "HwPushMessageReceiver";

  /**
   * Passed to the parser; the broadcast methods read PushType.HW_PUSH directly instead of this
   * field.
   */
  private final static PushType pushType = PushType.HW_PUSH;

  public HwPushMessageReceiver() {
  }

  /**
   * Sends the raw payload string, not the parsed PushMessage. setPackage limits delivery to
   * receivers in this application's package.
   */
  public static void sendPushMessageBroadcast(Context context, String message) {
    Intent msgIntent = new Intent();
    msgIntent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
    msgIntent.putExtra("msg", message);
    msgIntent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
    msgIntent.setPackage(context.getPackageName());
    context.sendBroadcast(msgIntent);
  }

  /**
   * Carries the same extras as the message broadcast; only the action differs, so listeners can
   * tell a click from a pass-through message.
   */
  public static void sendNotificationClickBroadcast(Context context, String message) {
    Logger.logTagged(TAG, "sendNotificationMsgClick = " + message);
    Intent msgIntent = new Intent();
    msgIntent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
    msgIntent.putExtra("msg", message);
    msgIntent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
    msgIntent.setPackage(context.getPackageName());
    context.sendBroadcast(msgIntent);
  }

  /**
   * The token goes under the same "msg" key used for messages; the TOKEN_MSG action is what marks
   * it as a token.
   */
  public void sendTokenBroadcast(Context context, String token) {
    Logger.logTagged(TAG, "sendToken = " + token);
    Intent tokenIntent = new Intent();
    tokenIntent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
    tokenIntent.putExtra("msg", token);
    tokenIntent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
    tokenIntent.setPackage(context.getPackageName());
    context.sendBroadcast(tokenIntent);
  }

  /**
   * Called from onEvent for PLUGINRSP events with the report type and success flag. It has no body
   * here, so overriding it is the way to act on those values.
   */
  public void onPluginResponse(Context context, int rspCode, boolean refreshRet) {
  }

  @Override
  @Deprecated
  public void onToken(Context context, String token, Bundle extras) {
    Logger.logTagged(TAG, "onToken token = " + token + " belongId = " + extras.getString("belongId"));
    // An empty or null token is only logged and never broadcast.
    if (!TextUtils.isEmpty(token)) {
      sendTokenBroadcast(context, token);
    }
  }

  /**
   * Returns true only when the bytes decode to a non-empty string and parsing and filtering finish
   * without an exception. A filtered message still returns true but is not broadcast. Any
   * exception, including one thrown by parsing, is printed and leaves the result false.
   */
  @Override
  public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
    boolean ret = false;
    try {
      Logger.logTagged(TAG, "onPushMsg");
      String message = new String(msg, "UTF-8");
      if (!TextUtils.isEmpty(message)) {
        String content = "onPushMsg " + message;
        Logger.logTagged(TAG, content);

        // Initialise the SDK and parse the message.
        KPushService.INSTANCE.init(context, null);
        // The message is parsed as pass-through type after init, and its id decides through
        // MessageFilterManager whether the broadcast is suppressed.
        final PushMessage pushMessage = PushTypeUtils.INSTANCE.parseMessage(
                message, pushType, PushMessageTypes.MessageType.MESSAGE_TYPE_PASS_THROUGH);

        boolean isMessageFiltered = MessageFilterManager.getInstance()
                .filterMessage(context, pushMessage.getId());
        // Broadcast the message to the application.
        if (!isMessageFiltered) {
          HwPushMessageReceiver.sendPushMessageBroadcast(context, message);
        }
        ret = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  @Override
  public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    // Opening the notification and clicking one of its buttons are both handled as a click.
    if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
            || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
      // 0 is the fallback when no id is present, so only a real notification id cancels the shown
      // notification.
      int notifyId = extras.getInt("pushNotifyId", 0);
      if (0 != notifyId) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
      }
      String message = extras.getString("pushMsg");
      Logger.logTagged(TAG, "onEvent message " + message + " event = " + event);
      // Returning here also skips super.onEvent, so an opened notification with no payload never
      // reaches the base class.
      if (TextUtils.isEmpty(message)) {
        return;
      }

      // Initialise the SDK and parse the message.
      KPushService.INSTANCE.init(context, null);
      // The parse result is discarded; the click broadcast below sends the raw string instead.
      PushTypeUtils.INSTANCE.parseMessage(message, pushType,
              PushMessageTypes.MessageType.MESSAGE_TYPE_NOTIFICATION);

      // Broadcast the click to the application.
      sendNotificationClickBroadcast(context, message);
    } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
      // -1 and false are the values used when the agent leaves out these keys.
      final int rspCode = extras.getInt("reportType", -1);
      final boolean refreshRet = extras.getBoolean("isReportSuccess", false);
      Logger.logTagged(TAG, "onEvent receivePluginRsp reportType = " + rspCode
              + " isSuccess = " + refreshRet);
      onPluginResponse(context, rspCode, refreshRet);
    }
    // Reached for every event except an opened or clicked notification whose payload is empty.
    super.onEvent(context, event, extras);
  }
}
