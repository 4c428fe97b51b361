package com.norvabex.player.nativemediaplayer;

/**
 * Holds the player's data listener for the native player, which reports through it.
 */
public class NativeMediaPlayerDataListenerBridge {
    /**
     * Typed as Object, so any listener type fits; it is fixed once set.
     */
    private final Object dataListener;

    public NativeMediaPlayerDataListenerBridge(Object dataListener) {
        this.dataListener = dataListener;
    }
}
