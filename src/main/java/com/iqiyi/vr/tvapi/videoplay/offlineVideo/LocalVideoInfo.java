/*
 * Plain data holder for a local video file: it adds a source string and a start position to the
 * common offline fields.
 */
package com.iqiyi.vr.tvapi.videoplay.offlineVideo;

public class LocalVideoInfo extends OfflineVideoInfoBase{
    public String VideoSource;
    /**
     * 起始位置
     * */
    public long StartPosition;

    /**
     * The type argument is handed to the base class as its fourth parameter, so it ends up in
     * PanoramaType.
     */
    public LocalVideoInfo(String filePath, String title, String videoSource, int stereoType, int type,long startPosition) {
        super(filePath, title, stereoType,type);
        VideoSource = videoSource;
        StartPosition = startPosition;
    }
}
