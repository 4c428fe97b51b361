/*
 * Fills the t=20 keys from the caller's values. Each null is replaced with "" because Properties
 * rejects null values.
 */
package com.iqiyi.vr.services.statistics2;

/**
 * t=20 的pingback参数，null 值以空串代替
 *
 * rpage	页面短标识
 * block	区域短标识
 * rseat	位置短标识
 */
public class PageBlockStatParams extends ClientStatParams {

    public PageBlockStatParams(String rpage, String block, String rseat, String position,
                               String qpid, String vr_cj, String s_token) {
        params.put("t", "20");
        params.put("rpage", rpage == null ? "" : rpage);
        params.put("block", block == null ? "" : block);
        params.put("rseat", rseat == null ? "" : rseat);
        params.put("position", position == null ? "" : position);
        params.put("qpid", qpid == null ? "" : qpid);
        params.put("vr_cj", vr_cj == null ? "" : vr_cj);
        params.put("s_token", s_token == null ? "" : s_token);
    }

    /**
     * Sets only the client fields and leaves "t" and the page keys unset.
     */
    public PageBlockStatParams() {
        super();
    }
}
