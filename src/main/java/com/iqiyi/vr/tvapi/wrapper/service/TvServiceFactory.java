/*
 * Entry point through which an app reaches the TV services: initialize takes a product code,
 * initialize and release each return an int, and six abstract getters hand out the service
 * interfaces.
 */
package com.iqiyi.vr.tvapi.wrapper.service;

/**
 * Android应用通过获取此接口，进而获取TV服务接口。
 */
public interface TvServiceFactory {
    /**
     * 初始化服务，返回初始化的状态
     */
    int initialize(int productCode);

    /**
     * 释放服务，返回释放的状态
     */

    int release();

    /**
     * 专辑列表接口
     */
    AlbumListApi getAlbumListApi();

    /**
     * 系统配置信息接口
     */
    SystemInfoApi getSystemInfoApi();

    /**
     * 视频源管理接口
     */
    VideoCatalogApi getVideoCatalogApi();

    /**
     * 硬件自检接口
     */
    HardwareSelfCheckApi getHardwareSelfCheckApi();

    /**
     * 播放间十秒接口
     */
    PlayMenuApi getPlayMenuApi();

    /**
     * 本地媒体库接口
     */
    LocalMediaApi getLocalMediaApi();

    /**
     * Another name for getSystemInfoApi; each call delegates again and returns whatever that
     * method returns.
     */
    default SystemInfoApi getConfigApi() {
        return getSystemInfoApi();
    }
}
