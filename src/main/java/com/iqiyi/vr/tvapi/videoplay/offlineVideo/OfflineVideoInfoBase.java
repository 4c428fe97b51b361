/*
 * Common public fields shared by downloaded and local offline videos: file path, title, stereo
 * type and panorama type, all set once in the constructor and read directly by callers.
 */
package com.iqiyi.vr.tvapi.videoplay.offlineVideo;

/**
 * 通用离线视频基类.
 */
public class OfflineVideoInfoBase {

    /**
     * 本地文件路径
     */
    public String FilePath;
    /**
     * 视频标题
     */
    public String Title;

    /**
     * 视频立体类型
     */
    public int VideoStereoType;

    public int PanoramaType;
    /**
     * PanoramaType is stored from the fourth parameter, vrcontentsourceflag, so subclasses must
     * pass their panorama or content-source flag in that position.
     */
    public OfflineVideoInfoBase(String filePath, String title,int videoStereoType,int vrcontentsourceflag) {
        FilePath = filePath;
        Title = title;
        VideoStereoType = videoStereoType;
        PanoramaType = vrcontentsourceflag;
    }
}
