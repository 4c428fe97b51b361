package com.iqiyi.vr.tvapi.wrapper.service;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

import java.util.ArrayList;

/**
 * The check results are tied to this device; clearCheckResult discards the last score that
 * getLastCheckResult returns.
 */
public interface HardwareSelfCheckApi {
    /**
     * 开始硬件自检
     */
    int runSelfCheck(Context context);

    /**
     * 显示硬件自检界面
     */
    void showSelfCheckUi(Activity activity);

    /**
     * 设置硬件自检级别
     */
    void setCheckLevel(Context context, int level);

    /**
     * 获取本机最后一次硬件自检结果（自检分数）
     */
    int getLastCheckResult(Context context);

    /**
     * 清除本机最后一次硬件自检结果（自检分数）
     */
    void clearCheckResult();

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
