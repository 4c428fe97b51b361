/*
 * Carries the statistics fields attached to a playback request: origin channel id, source L2 tag,
 * source channel id and S2 parameter. The private constructor means instances come only from the
 * static factories. Each factory starts from the defaults (originChnId 0, videoSourceChnId -1,
 * strings null) and sets only the fields it takes. getVideoInfoData later overwrites originChnId
 * with the channel id returned by the detail lookup.
 */
package com.iqiyi.vr.tvapi.videoplay;

/**
 * 统计参数
 */
public class VideoStatisticParam {
    /**
     * 频道ID<br>
     * 如果没有特殊需求，不要设置
     */
    public int originChnId = 0;

    /**
     * 视频来源L2段<br>
     * 如果没有特殊需求，不要设置
     */
    public String videoSourceL2;

    /**
     * -1 means no source channel was given; only the factories taking a source channel change it.
     */
    public int videoSourceChnId = -1;

    /**
     * 统计S2参数
     */
    public String statisticS2;

    private VideoStatisticParam() {

    }

    public static VideoStatisticParam DefaultVideoStatisticParam()
    {
        return new VideoStatisticParam();
    }
    public static VideoStatisticParam CommonVideoStatisticParam(int originChnId){
        // Built on the default factory, so the unset fields keep their defaults, for example
        // videoSourceChnId stays -1.
        VideoStatisticParam statisticPara = DefaultVideoStatisticParam();
        statisticPara.originChnId = originChnId;
        return statisticPara;
    }
    public static VideoStatisticParam CommonVideoStatisticParam(int originChnId,String videoSourceL2,int videoSourceChnId){
        VideoStatisticParam statisticPara = DefaultVideoStatisticParam();
        statisticPara.originChnId = originChnId;
        statisticPara.videoSourceL2 = videoSourceL2;
        statisticPara.videoSourceChnId = videoSourceChnId;
        return statisticPara;
    }
    /**
     * Leaves originChnId at 0; on a successful resolution getVideoInfoData overwrites it.
     */
    public static VideoStatisticParam CommonVideoStatisticParam(String videoSourceL2,int videoSourceChnId){
        VideoStatisticParam statisticPara = DefaultVideoStatisticParam();
        statisticPara.videoSourceL2 = videoSourceL2;
        statisticPara.videoSourceChnId = videoSourceChnId;
        return statisticPara;
    }

}
