/*
 * Fills the t=21 keys. rseat, position, qpid and vr_cj are always blank, and a null rpage, block
 * or c_batch becomes "".
 */
package com.iqiyi.vr.services.statistics2;

/**
 * t=21 的pingback参数
 * rpage   页面短标识
 * block   区域短标识
 * c_batch 内容包标识
 */
public class PageClickStatParams extends ClientStatParams {

    public PageClickStatParams(String rpage, String block, String c_batch) {
        params.put("t", "21");
        params.put("rpage", rpage == null ? "" : rpage);
        params.put("block", block == null ? "" : block);
        params.put("rseat", "");
        params.put("position", "");
        params.put("qpid", "");
        params.put("vr_cj", "");
        params.put("c_batch", c_batch == null ? "" : c_batch);
    }

    public PageClickStatParams() {
        super();
    }

}
