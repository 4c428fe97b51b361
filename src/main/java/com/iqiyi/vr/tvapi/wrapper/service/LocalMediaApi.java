package com.iqiyi.vr.tvapi.wrapper.service;

import android.content.Context;

/**
 * Barrages are addressed by channel id and tv id; the send methods return whether sending
 * succeeded, and the geo variant also carries the vrx, vry and vrz position.
 */
public interface LocalMediaApi {
    /**
     * 获取全景表情数量，失败时返回0
     */
    int getEmojiCount(long tvId);

    /**
     * 获取弹幕地址
     */
    String getBarrageUrl(long albumId, int maxCount);

    /**
     * 发送弹幕
     */
    boolean sendBarrage(Context context, int channelid, int tvid, String content, int pos, String data);

    /**
     * 发送带位置的弹幕
     */
    boolean sendBarrageWithGeo(Context context, int channelid, int tvid, String content, int pos, String data,
                             double vrx, double vry, double vrz);

    /**
     * 设置全景表情数量
     */
    boolean uploadEmojiCount(long tvId, int count);
}
