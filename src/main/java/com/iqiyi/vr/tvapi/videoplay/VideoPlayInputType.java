package com.iqiyi.vr.tvapi.videoplay;

/**
 * 视频播放解析的各类方式
 */
public class VideoPlayInputType {
    /**
     * Qpid解析
     */
    public final static int Qpid = 0;
    /**
     * UiAlbumAbstract解析
     */
    public final static int UiAlbumAbstract = 1;
    /**
     * 目录或者专题解析
     */
    public final static int MenuItem = 2;

    /**
     * 本地视频解析
     */
    public final static int LocalVideo = 3;
    /**
     * 下载视频解析
     */
    public final static int DownVideo = 4;
}
