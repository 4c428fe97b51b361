/*
 * Push message receiver subclass holding a fixed push type constant and two integer state fields,
 * 0 and 1.
 */
package com.iqiyi.fmpush.receiver;

import com.iqiyi.pushservice.PushType;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

/**
 * Meizu push message receiver.
 */
public class FmPushMessageReceiver extends MzPushMessageReceiver {

    private static final PushType PUSH_TYPE = PushType.FLYME_PUSH;
    private int stateIdle = 0;
    private int stateActive = 1;

}
