package com.norvabex.player.nativemediaplayer;

import com.norvabex.player.mctoplayer.IMctoPlayerHandler;

/**
 * Holds the player's event handler for the native player, which reports through it.
 */
public class NativeMediaPlayerCallbackBridge {
    /**
     * Final, so one bridge reports to one handler for its whole life.
     */
    private final IMctoPlayerHandler handler;

    public NativeMediaPlayerCallbackBridge(IMctoPlayerHandler handler) {
        this.handler = handler;
    }
}
