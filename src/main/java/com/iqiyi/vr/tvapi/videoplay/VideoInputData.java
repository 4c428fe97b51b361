/*
 * Holds the request for resolving a video to play: the input mode, the source (album abstract,
 * QpId or offline info), episode choices and statistics parameters. Each constructor fills the
 * fields for one mode and sets VideoInputType to match. VideoPlayModel.getVideoInfoData reads the
 * object and also writes back into it, for example the UiAlbumAbstract it builds from a QpId.
 * After resolution the same instance therefore carries both the request and the derived album
 * abstract.
 */
package com.iqiyi.vr.tvapi.videoplay;

import com.iqiyi.vr.tvapi.videoplay.offlineVideo.DownLoadVideoInfo;
import com.iqiyi.vr.tvapi.videoplay.offlineVideo.LocalVideoInfo;
import com.iqiyi.vr.tvapi.videoplay.offlineVideo.OfflineVideoInfoBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractMenu;

/**
 * 视频播放参数
 */
public class VideoInputData {
    /**
     * Leaves every default in place: mode UiAlbumAbstract, episode indexes -1, QpId 0 and all
     * references null.
     */
    public VideoInputData() {

    }

    /**
     * 视频播放方式，默认是UiAlbumAbstract解析
     * <p>
     * com.iqiyi.vr.tvapi.videoplay.VideoPlayInputType
     */
    public int VideoInputType = VideoPlayInputType.UiAlbumAbstract;


    /**
     * 包含影片信息的UiAlbumAbstract
     */
    public UiAlbumAbstractBase UiAlbumAbstract;

    /**
     * UiAlbumAbstract的类名
     */
    public String UiAlbumAbstractName;

    /**
     * 影片的QpId
     */
    public long QpId = 0;

    /**
     * 可设置选集，如果没有指定，默认为-1
     */
    public int SelectedEpisode = -1;

    /**
     * 影视国际专题集合，可指定播放的Episode
     */
    public int SelectedEpisodeForSpecialTopicCollection = -1;

    /**
     * 影视国际专题集合，可指定电影主会场ID
     */
    public String TopicMovieHallId;


    /**
     * 影视国际专题集合，可指定综艺主会场ID
     */
    public String TopicDynamicHallId;

    /**
     * 统计播放参数
     */
    public VideoStatisticParam PlayStatisticParam;

    /**
     * 离线播放参数
     */
    public OfflineVideoInfoBase OfflineVideoInfo;

    /**
     * 使用QpId作为模式来初始化播放的解析
     */
    public VideoInputData(long qpId) {
        QpId = qpId;
        SelectedEpisode = -1;
        VideoInputType = VideoPlayInputType.Qpid;
    }

    /**
     * 使用QpId和Episode作为模式来初始化播放的解析
     */
    public VideoInputData(long qpId, int episode) {
        QpId = qpId;
        SelectedEpisode = episode;
        VideoInputType = VideoPlayInputType.Qpid;
    }

    /**
     * 使用QpId和Episode作为模式来初始化播放的解析，并指定专题集合中的选集和主会场ID，选集小于0时按0处理
     */
    public VideoInputData(long qpId, int episode, int selectedEpisodePosition, String movieHallId, String dynamicHallId) {
        // The only constructor that sets the topic-collection episode and hall ids.
        QpId = qpId;
        SelectedEpisode = episode;
        VideoInputType = VideoPlayInputType.Qpid;
        SelectedEpisodeForSpecialTopicCollection = selectedEpisodePosition;
        // A negative index such as -1 becomes 0, so the topic collection always gets a concrete
        // position, unlike SelectedEpisode, which keeps -1.
        if (SelectedEpisodeForSpecialTopicCollection < 0)
            SelectedEpisodeForSpecialTopicCollection = 0;
        TopicMovieHallId = movieHallId;
        TopicDynamicHallId = dynamicHallId;
    }

    /**
     * 使用OfflineVideo来初始化播放的解析
     */
    public VideoInputData(OfflineVideoInfoBase offlineVideoInfo) {
        OfflineVideoInfo = offlineVideoInfo;
        // If the argument is null or is neither subtype, both tests fail and VideoInputType keeps
        // its default UiAlbumAbstract.
        if (offlineVideoInfo instanceof LocalVideoInfo)
            VideoInputType = VideoPlayInputType.LocalVideo;
        else if (offlineVideoInfo instanceof DownLoadVideoInfo)
            VideoInputType = VideoPlayInputType.DownVideo;
    }

    /**
     * 使用UiAlbumAbstract来初始化播放的解析
     */
    public VideoInputData(UiAlbumAbstractBase uiAlbumAbstract) {
        UiAlbumAbstract = uiAlbumAbstract;
        // A null argument throws NullPointerException here, because getClass is called on it.
        UiAlbumAbstractName = uiAlbumAbstract.getClass().getSimpleName();
        // Only menu abstracts change the mode; every other subtype keeps the default
        // UiAlbumAbstract mode.
        if (UiAlbumAbstract instanceof UiAlbumAbstractMenu)
            VideoInputType = VideoPlayInputType.MenuItem;
    }

    /**
     * 使用UiAlbumAbstract和Episode来初始化播放的解析
     */
    public VideoInputData(UiAlbumAbstractBase uiAlbumAbstract, int episode) {
        UiAlbumAbstract = uiAlbumAbstract;
        SelectedEpisode = episode;
        UiAlbumAbstractName = uiAlbumAbstract.getClass().getSimpleName();
        if (uiAlbumAbstract instanceof UiAlbumAbstractMenu)
            VideoInputType = VideoPlayInputType.MenuItem;
    }
}
