package com.velreren.vr.service.media;

import android.app.Activity;

/**
 * Media scanning, thumbnail and delete operations; the MSG_ constants are the what codes posted to
 * the result handler.
 */
public interface IMediaFileAction {


    /**
     * 消息处理 - 扫描到的新文件
     */
    int MSG_MEDIA_STORE_UPDATE = 0x1000;

    /**
     * 消息处理 - 不再扫描
     */
    int MSG_MEDIA_STORE_END = 0x1001;

    /**
     * 消息处理 - 扫描到的新文件
     */
    int MSG_SCAN_UPDATE = 0x1002;

    /**
     * 消息处理 - 取消扫描
     */
    int MSG_SCAN_CANCEL = 0x1003;

    /**
     * 消息处理 - 完成扫描
     */
    int MSG_SCAN_END = 0x1004;


    /*
    * Activity 更新，MediaFileActionImp 不持有自己的 Activity，所以在此处进行更新
    * */
    public void updateActivity(Activity activity);

    /**
     * 扫描本地或其它Media 到的数据回调的接口形式，由调用者实现相关的处理
     *
     * @param type 扫描的数据源类型，不是PAD的多种源，而是APP内定义的源类型，比如多媒体库、指定源、缓存源等
     * @param pageSize pageSize
     * @param   scanCallback 数据回调
     * */
    public void startScanMedia(ScanType type, int pageSize, long beginTime, long endTime, ScanCallback scanCallback);

    /**
     * 停止扫描本地或其它Media
     */
    public void stopScanMedia();

    /**
     * 获取本地或其它Media的缩略图
     */
    void getMediaThumbnail(String path, long size, ThumbnailCallback thumbnailCallback);

    /**
     * 获取本地或其它Media的缩略图, Android专用
     */
    public void getMediaThumbnail(String path, String thumb , ThumbImgCallback thumbImgCallback);

    /**
     * filePath may hold several paths separated by "|".
     */
    void deleteFiles(String filePath);
}
