/*
 * Adds OS, channel, login code and qyid fields to the base set. It runs after the base constructor
 * and adds to the same Properties.
 */
package com.iqiyi.vr.services.statistics2;

import com.iqiyi.vr.systemservice.SystemInfo;

/**
 * 设备属性参数
 */
public class DeviceStatParams extends BaseStatParams{

    /**
     * 设备属性参数
     */
    public DeviceStatParams() {
        params.put("os", SystemInfo.getInstance().getOS());
        params.put("mkey", SystemInfo.getInstance().getChannelNo());
        params.put("hu", getLoginStatus());
        params.put("qyid", getQyid());
        params.put("qyidv2", getQyidv2());
    }

}
