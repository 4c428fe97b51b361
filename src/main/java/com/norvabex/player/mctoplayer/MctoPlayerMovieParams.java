package com.norvabex.player.mctoplayer;

/**
 * One movie to play: ids, file, type, start position, charge and offline flags, the ad and vrs
 * parameters and the stream setting to start with.
 */
public class MctoPlayerMovieParams {
    public String tvid = "";
    public String vid = "";
    public String filename = "";
    public int type;
    public long start_time;
    public boolean is_charge;
    public boolean is_video_offline;
    public long cupid_vvid;
    public String vrs_param = "";
    public String vrs_vd_data = "";
    /**
     * Created here, so the bitstream and audio track can be set directly. The text fields also
     * start empty, not null.
     */
    public MctoPlayerMovieSetting player_movie_setting = new MctoPlayerMovieSetting();
    public String extend_info = "";
}
