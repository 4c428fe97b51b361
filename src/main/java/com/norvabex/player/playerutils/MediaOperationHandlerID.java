package com.norvabex.player.playerutils;

/**
 * Callback IDs passed from native code to MediaOperationHandlerBridge.
 */
public class MediaOperationHandlerID {
    /**
     * Values must match the ids sent by native code.
     */
    public static final int OnError = 1;
    public static final int OnProgress = 2;
    public static final int OnComplete = 3;
}
