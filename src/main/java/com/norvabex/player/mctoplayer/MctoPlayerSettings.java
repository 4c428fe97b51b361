/*
 * Plain holder of player settings with public mutable fields and their starting values. It has no
 * logic, so the code that reads it decides what each value means.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerSettings {
	public int preload_offset_endtime = 30000;
    public boolean skip_titles = false;  
    public boolean skip_trailer = false;
	public boolean mute = false;
	public boolean adaptive_bitstream = false;
	
	public int bs_lowest = 96;
	public int bs_highest = 2;
	public int scale = 0;
	public int subtitle_lang = 0;
	public String decoder_type = "";
	public int subtitle_render = 0;
	public String extend_info = "";
}
