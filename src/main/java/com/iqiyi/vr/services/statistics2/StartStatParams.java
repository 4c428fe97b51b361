/*
 * Device fields plus the caller's t, tm and is_spt. The no-argument form adds only the device
 * fields.
 */
package com.iqiyi.vr.services.statistics2;

/**
 * 带 t、tm、is_spt 的设备统计参数
 */
public class StartStatParams extends DeviceStatParams {

    public StartStatParams(String t, String tm, String is_spt) {
        params.put("t",  t);
        params.put("tm",  tm);
        params.put("is_spt", is_spt);
    }

    public StartStatParams() {
    }
}
