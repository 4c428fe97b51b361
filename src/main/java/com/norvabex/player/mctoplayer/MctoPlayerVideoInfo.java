/*
 * Mutable snapshot of playback and media details with public fields. Reset puts the tracked fields
 * back to their starting values, and the constructor calls it so a new object starts from those
 * same values.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerVideoInfo {

	public boolean valid;
	public int bitstream;
	public boolean hw_acc;
	public String tvid;
	public String albumid;
	public int width;
	public int height;
	public int dropped_frames;
	public int video_codec;
	public int audio_codec;
	public int frame_rate;
	public int speed;
	public int average_speed;
	public int trailer_time;
	public int title_time;
	public long total_play_time;
    public long total_current_movie_play_time;
    public int dimension_type;
    public int pano_type;
    public int stream_type;
    public int vr_render_type;
    public long video_size;
    public long audio_size;
    public boolean has_video;
    public boolean has_audio;
    public String extend_info;
 	public MctoPlayerVideoInfo(){
		Reset();
	}
	/**
	 * Reset does not touch speed, average_speed or extend_info. After Reset they keep their
	 * earlier values; on a new object they are 0, 0 and null.
	 */
	public void Reset() {
		valid = false;
		
		tvid = "";
		albumid = "";
		bitstream = 2;
		has_audio = false;
		has_video = false;
		hw_acc = false;
		height = 0;
		width = 0;
		dropped_frames = 0;
		frame_rate = 0;
		video_codec = -1;
		audio_codec = -1;
		total_play_time = 0;
        total_current_movie_play_time = 0;
        title_time = -1;
		trailer_time = -1;
        dimension_type = 0;
        pano_type = 1;
        stream_type = 1;
        vr_render_type = -1;
        video_size = -1;
        audio_size = -1;
	}
}
