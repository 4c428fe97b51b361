/*
 * Generic callback delivering either a typed result or an error string.
 */
package com.iqiyi.passportsdk.common;

public interface ResultCallback<T> {
    void onResult(T t);
    void onError(String error);
}
