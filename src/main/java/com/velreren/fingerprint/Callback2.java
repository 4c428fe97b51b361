/*
 * Two-outcome callback: a typed result on success, nothing on failure.
 */
package com.velreren.fingerprint;

/**
 * 异步结果回调
 */
public interface Callback2<T> {
    void onSuccess(T result);

    void onFailure();
}
