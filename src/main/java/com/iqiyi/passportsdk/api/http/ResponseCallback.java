/*
 * Reports a request's outcome: a typed result on success, an untyped Object on failure.
 */
package com.iqiyi.passportsdk.api.http;

/**
 * 访问服务器的返回结果回调
 *
 */

public interface ResponseCallback<T> {
    void onSuccess(T response);
    void onFailure(Object error);
}
