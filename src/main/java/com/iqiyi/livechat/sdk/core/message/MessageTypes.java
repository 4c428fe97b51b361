package com.iqiyi.livechat.sdk.core.message;

/**
 * A constants holder; the value is a byte so it can be compared directly with the header's first
 * byte.
 */
public class MessageTypes {
    /** First byte of the header of a room message pushed over the connection. */
    public static final byte pushMessageType = 3;
}
