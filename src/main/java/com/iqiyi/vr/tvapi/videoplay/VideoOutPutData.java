/*
 * Result of resolving a video: fetched album info, original channel id and a status, where 0 means
 * success.
 */
package com.iqiyi.vr.tvapi.videoplay;

import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

/**
 * 视频播放参数输出数据模型
 */
public class VideoOutPutData {
    public QiyiVideo.qv_album_info QvAlbumInfo = null;
    /**
     * Package-private; filled by the detail lookup and copied into the statistics parameter by
     * getVideoInfoData.
     */
    QiyiVideo.qv_int_value OriginalChnnid = new QiyiVideo.qv_int_value();
    /**
     * 3 is set for null input or an unrecognised QpId; other nonzero values come from the catalog
     * API.
     */
    public int ParamStatus = 0;
}
