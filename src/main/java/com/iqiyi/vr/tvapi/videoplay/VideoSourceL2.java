/*
 * Source tags used as values for the statistics L2 segment, recording where playback was started,
 * such as home recommendations, channel list, topic detail or search list.
 */
package com.iqiyi.vr.tvapi.videoplay;

/**
 * 视频来源的L2段<br>
 * 用来拼装在L2上面，统计需求
 */
public class VideoSourceL2 {
    public static String Default = "Default";
    public static String ver_home_recommend = "ver_home_recommend";
    public static String ver_channel_list = "ver_channel_list";
    public static String ver_topicdetail = "ver_topicdetail";
    public static String ver_search_list = "ver_search_list";
    public static String vr_cb_play = "vr_cb_play";
}
