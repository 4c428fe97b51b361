package com.iqiyi.vr.tvapi.wrapper.service;

import android.content.Context;

/**
 * Barrages are addressed by channel id and tv id; the save methods return whether sending
 * succeeded, and the geo variant also carries the vrx, vry and vrz position.
 */
public interface LocalMediaApi {
    /**
     * 获取媒体状态
     */
    int getMediaStatus(long tvId);

    /**
     * 获取媒体数据存储的路径
     */
    String getMediaPath(long albumId, int maxCount);

    /**
     * 保存多媒体信息
     */
    boolean saveMedia(Context context, int channelid, int tvid, String content, int pos, String data);

    /**
     * 保存带地理位置信息的多媒体信息
     */
    boolean saveMediaWithGeo(Context context, int channelid, int tvid, String content, int pos, String data,
                             double vrx, double vry, double vrz);

    /**
     * 删除媒体文件
     */
    boolean deleteMedia(long tvId, int count);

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
