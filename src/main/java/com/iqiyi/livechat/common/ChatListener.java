/*
 * Abstract callbacks a subclass implements to receive chat events: connect, lost or failed with
 * status and message, message results by id and priority, typed messages with time, room closure.
 */
package com.iqiyi.livechat.common;

import android.content.Context;

public abstract class ChatListener {

    public abstract void onConnect(Context context, int statusCode, String message);
    public abstract void onConnectLost(Context context, int statusCode, String message);
    public abstract void onConnectFailure(Context context, int statusCode, String message);
    public abstract void onMessageCallBack(Context context, int priority, int statusCode, long messageId, String message);
    public abstract void onMessage(Context context, int msgType, String message, long time);
    public abstract void onRoomClosed(Context context);
}
