package com.iqiyi.vr.tvapi.wrapper.service;

import android.content.Context;

/**
 * Media is addressed by device id and file type; the save methods return whether the save
 * succeeded, and the geo variant also carries latitude, longitude and altitude.
 */
public interface LocalMediaApi {
    /**
     * 获取媒体状态
     */
    int getMediaStatus(long unusedInput);

    /**
     * 获取媒体数据存储的路径
     */
    String getMediaPath(long unusedInput, int devId);

    /**
     * 保存多媒体信息
     */
    boolean saveMedia(Context context, int devId, int fileType, String videoId, int durationSec, String desc);

    /**
     * 保存带地理位置信息的多媒体信息
     */
    boolean saveMediaWithGeo(Context context, int devId, int fileType, String videoId, int durationSec, String desc,
                             double latitude, double longitude, double altitude);

    /**
     * 删除媒体文件
     */
    boolean deleteMedia(long unusedInput0, int fileName);

    // the barrage calls, by the names the screens call them

    default String getBarrageUrl(long tvId, int maxCount) {
        return getMediaPath(tvId, maxCount);
    }

    default int getEmojiCount(long tvId) {
        return getMediaStatus(tvId);
    }

    default boolean uploadEmojiCount(long tvId, int count) {
        return deleteMedia(tvId, count);
    }
}
