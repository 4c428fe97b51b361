package com.iqiyi.pay.core;

/**
 * Loading rendering
 */
public interface LoadingView {

    // loading render view
    void showProgress(int step);

    /**
     * Hides progress; separate from close().
     */
    void dismissLoading();

    void close();

}
