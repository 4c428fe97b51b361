package com.iqiyi.vr.tvapi.wrapper.service;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

import java.util.ArrayList;

/**
 * The check results are tied to this device; checkOnline records the first failing item, which
 * getLastCheckResult and getCheckItems then read.
 */
public interface HardwareSelfCheckApi {
    /**
     * 获取保存的硬件自检级别
     */
    int getCheckLevel(Context context);

    /**
     * 收集本机硬件信息，供自检使用
     */
    void getPhoneHardwareInfo(Activity activity);

    /**
     * 设置硬件自检级别
     */
    void setCheckLevel(Context context, int level);

    /**
     * 获取本机最后一次硬件自检结果（自检分数）
     */
    int getLastCheckResult(Context context);

    /**
     * 在线硬件自检，记录第一个未通过的项目
     */
    void checkOnline();

    /**
     * 获取自检项目明细及最后一次自检的自检结果
     */
    ArrayList<QiyiVideo.qv_hardware_self_check_info_item> getCheckItems();

    default int getSelfCheckStatus(Activity activity) {
        return getLastCheckResult(activity);
    }

    default void setSelfCheckStatus(Activity activity, int level) {
        setCheckLevel(activity, level);
    }
}
