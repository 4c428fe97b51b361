package com.iqiyi.vr.tvapi.wrapper.service;

/**
 * Only one method here; the returned int is the status of the report.
 */
public interface EventReporter {
    /**
     * 上报事件
     */
    public int reportEvent(String question, String description, String phone, String email, int qq, String osVersion);
}
