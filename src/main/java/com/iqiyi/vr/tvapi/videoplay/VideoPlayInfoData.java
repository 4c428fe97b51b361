package com.iqiyi.vr.tvapi.videoplay;

/**
 * 视频播放参数相关数据
 */
public class VideoPlayInfoData {
    /**
     * 输入数据
     */
    public VideoInputData InputData;
    /**
     * 输出数据
     */
    public VideoOutPutData OutputData;
}
