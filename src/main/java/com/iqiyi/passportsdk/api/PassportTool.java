/*
 * Declares general helpers the host supplies: typed key-value storage named by spName, background
 * posting, logging, string files, QR bitmap loading and toasts.
 */
package com.iqiyi.passportsdk.api;

import android.content.Context;

import org.velreren.basecore.image.BaseImageLoader;

/**
 * 用于处理一些通用方法的
 *
 */

public interface PassportTool {

    void saveKeyValue(String key, String value, String spName);

    void saveKeyValue(String key, long value, String spName);

    void saveKeyValue(String key, int value, String spName);

    void saveKeyValue(String key, boolean value, String spName);

    void removeKeyValue(String key, String spName);

    /**
     * Overloads are picked by the default's static type: getValue(k, 0L, sp) calls the long
     * version, while getValue(k, 0, sp) calls the int version.
     */
    long getValue(String key, long defaultValue, String spName);

    String getValue(String key, String defaultValue, String spName);

    boolean getValue(String key, boolean defaultValue, String spName);

    int getValue(String key, int defaultValue, String spName);

    void asyncPost(Runnable runnable);

    void printLog(String tag, String msg);

    /**
     * Reading takes a currentUserId that saveStringToFile does not.
     */
    String getStringFromFile(String filename, String currentUserId);

    void saveStringToFile(String filename, String content);

    void getBitmapRawData(Context context, String qrUrl, boolean isOverride, BaseImageLoader.LoadListener imageLoadListener);

    void toast(Context context, int resId);
    
    void toast(Context context, String toast);

    void toastByCenter(Context context, String toast, int duration);
}
