/*
 * Plain holder of one video picture's buffers, line sizes, dimensions, timestamp and format
 * values, all empty or zero by default.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerVideoPicture {
    public byte data[][] = null;
    public int[] linesize = null;
    public int width = 0;
    public int height = 0;
    public double pts = 0.0;
    public int format_fourcc = 0;
    public int source_type = 0;
    public int pano_type = 0;
    public int render_type = 0;
}
