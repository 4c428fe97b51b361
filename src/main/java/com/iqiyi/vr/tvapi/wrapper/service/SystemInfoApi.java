package com.iqiyi.vr.tvapi.wrapper.service;

import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

/**
 * Query methods fill the holder they are given and return an int; the request methods take no
 * holder and return only the client's status.
 */
public interface SystemInfoApi {
    /**
     * 从startIndex起请求最多maxCount个头显适配信息
     */
    int requestHeadDisplays(int startIndex, int maxCount);

    /**
     * 请求动态配置
     */
    int requestDynamicConfig();

    /**
     * 请求头显厂商列表
     */
    int requestHeadDisplayManufactures();

    /**
     * 根据type获取一些通用的信息
     */
    int queryHeadDisplayAdaptAbstract(int keyType, int keyValue, QiyiVideo.qv_head_display_adapt_abstract adaptAbstract);

    /**
     * 根据type获取一些通用的信息
     */
    int queryHeadDisplayAdapt(int keyIndex, QiyiVideo.qv_head_display_adapt_abstract headDisplayAdapt);

    /**
     * 获取头显适配信息
     */
    int queryHeadDisplayInfo(int key, QiyiVideo.qv_head_display_adapt_info info);

    /**
     * 获取头显厂商信息
     */
    int queryHeadDisplayManufacture(int keyIndex, QiyiVideo.qv_head_display_manufacture_abstract manufacture);

    /**
     * 通过type获取与该type对应的int值
     */
    int queryIntValue(int keyIndex, QiyiVideo.qv_int_value value);

    /**
     * 获取下载的开屏图片
     */
    int queryStartPic(int index, QiyiVideo.qv_start_pic startPic);

    /**
     * 获取直播间的热度（界面显示为观众数）
     */
    int queryLiveFrequency(long roomId, QiyiVideo.qv_long_value response);

    /**
     * 获取开屏图片个数
     */
    int getStartPicCount(QiyiVideo.qv_count countInfo);

    /**
     * 获取动态配置
     */
    int queryDynamicConfig(QiyiVideo.qv_dynamic_config config);

    /**
     * 获取头显厂商数量
     */
    int getHeadDisplayManufactureCount(QiyiVideo.qv_int_value value);

    /**
     * 获取头显的购买地址
     */
    int getHeadDisplayAdaptBuyUrl(QiyiVideo.qv_pchar_wrapper pcharWrapper);

    /**
     * 查询系统时间
     */
    int querySystemTime(QiyiVideo.qv_system_time systemTime);

    /**
     * 获取可升级版本相关信息
     */
    int queryUpgradeInfo(QiyiVideo.qv_upgrade_info upgradeInfo);

    /**
     * 获取推荐的头显适配数量
     */
    int getRecommendHeadDisplayAdaptCount(QiyiVideo.qv_int_value value);

    // the names the screens call these by

    void init();

    default int getGameFlag(QiyiVideo.qv_dynamic_config cfg) {
        return queryDynamicConfig(cfg);
    }

    default int getStartPicInfo(int index, QiyiVideo.qv_start_pic startPic) {
        return queryStartPic(index, startPic);
    }

    default int getSystemTime(QiyiVideo.qv_system_time time) {
        return querySystemTime(time);
    }
}
