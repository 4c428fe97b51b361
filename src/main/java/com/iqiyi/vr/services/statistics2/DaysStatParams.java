/*
 * Device fields plus the caller's "t" and "days". The no-argument form adds only the device
 * fields.
 */
package com.iqiyi.vr.services.statistics2;

/**
 * 带天数的设备统计参数
 */
public class DaysStatParams extends DeviceStatParams {

    public DaysStatParams(String t, String days) {
        params.put("t", t);
        params.put("days", days);
    }

    public DaysStatParams() {

    }
}
