/*
 * Fills the t=22 keys from the caller's values as given, so every argument must be non-null
 * because Properties rejects null values.
 */
package com.iqiyi.vr.services.statistics2;

/**
 * t=22 的pingback参数
 */
public class PageShowStatParams extends ClientStatParams {

    public PageShowStatParams(String rpage, String s2, String s3, String s4, String vrCj) {
        params.put("t", "22");
        params.put("rpage", rpage);
        params.put("s2", s2);
        params.put("s3", s3);
        params.put("s4", s4);
        params.put("vr_cj", vrCj);
    }

    public PageShowStatParams() {
        super();
    }
}
