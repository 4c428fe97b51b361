/*
 * Single callback that receives each push message for dispatch.
 */
package com.iqiyi.pushservice;

import com.iqiyi.push.entity.PushMessage;

public interface IPushMessageHandler {
    void dispatchMessage(PushMessage msg);
}
