package com.iqiyi.vr.tvapi.wrapper.service;

/**
 * Only one method here; the returned int is the status of the submission.
 */
public interface EventReporter {
    /**
     * 提交反馈
     */
    public int submitFeedbackDetailed(String question, String description, String phone, String email, int qq, String osVersion);
}
