/*
 * Adds user-behaviour fields on top of the base set. "hu" comes from getLoginStatus, the qyid pair
 * from the shared caches, and "pru" is always empty.
 */
package com.iqiyi.vr.services.statistics2;

import com.iqiyi.vr.systemservice.SystemInfo;

/**
 * 用户行为参数
 */
public class ClientStatParams extends BaseStatParams {

    /**
     * client类型统计参数
     */
    public ClientStatParams() {
        params.put("pru", "");
        params.put("hu", getLoginStatus());
        params.put("mod", "cn_s");
        params.put("bstp", "0");
        params.put("mkey", SystemInfo.getInstance().getChannelNo());
        params.put("qyid", getQyid());
        params.put("qyidv2", getQyidv2());
    }
}
