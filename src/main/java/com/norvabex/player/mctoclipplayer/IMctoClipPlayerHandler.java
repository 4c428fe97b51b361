/*
 * Callback through which a clip player hands each picture back as bytes.
 */
package com.norvabex.player.mctoclipplayer;

public interface IMctoClipPlayerHandler
{
    void OnPicture(byte[] rgb_data, int rgb_size, int width, int height, long pts_low, long pts_high);
}
