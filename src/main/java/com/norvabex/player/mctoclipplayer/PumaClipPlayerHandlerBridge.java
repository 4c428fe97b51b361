/*
 * Object handed to the native side as the picture callback target. It forwards each OnPicture call
 * unchanged to the wrapped handler. A null handler throws on the first picture.
 */
package com.norvabex.player.mctoclipplayer;

public class PumaClipPlayerHandlerBridge {
    private IMctoClipPlayerHandler player_handler = null;
    public PumaClipPlayerHandlerBridge(IMctoClipPlayerHandler player_handler){
        this.player_handler = player_handler;
    }
    public void OnPicture(byte[] rgb_data, int rgb_size, int width, int height, long pts_low, long pts_high){
        player_handler.OnPicture(rgb_data, rgb_size, width, height, pts_low, pts_high);
    }
}
