/*
 * Generic callback with start, typed value, or error with code and message.
 */
package com.iqiyi.passportsdk.common;

public interface ValueCallback2<T> {
    void onStart();
    void onValue(T t);
    void onError(String code, String msg);
}
