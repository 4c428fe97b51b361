/*
 * Receives each push message with its numeric id and app status.
 */
package com.iqiyi.vr.services.pushmessage;

public interface PushMessageCallback {
    void onMessage(int msgId, String message, int appStatus);
}
