/*
 * Plain data holder for one downloaded video: it adds album and episode identifiers, episode
 * count, channel, source code and a movie hall id to the common offline fields, all public and set
 * once by the constructor.
 */
package com.iqiyi.vr.tvapi.videoplay.offlineVideo;

/**
 * 视频下载信息.
 */
public class DownLoadVideoInfo extends OfflineVideoInfoBase{

    /**
     * 专辑ID
     */
    public long QpId;

    public int EpisodeCount;

    public int EpisodeId;
    /**
     * 频道ID
     */
    public int ChnId;

    public int SourceCode;

    public String MovieHallId;
    /**
     * The last two arguments go to the base class, where stereotype becomes VideoStereoType and
     * vrcontentsourceflag becomes PanoramaType.
     */
    public DownLoadVideoInfo(String filePath,String title,long qpId, int episodeCount, int episodeId, int chnId, int sourceCode, String movieHallId, int stereotype, int vrcontentsourceflag) {
        super(filePath, title, stereotype,vrcontentsourceflag);
        QpId = qpId;
        EpisodeCount = episodeCount;
        EpisodeId = episodeId;
        ChnId = chnId;
        SourceCode = sourceCode;
        MovieHallId = movieHallId;
    }
}
