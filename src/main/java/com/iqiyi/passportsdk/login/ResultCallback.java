/*
 * Single-method generic callback that delivers one result value of type T.
 */
package com.iqiyi.passportsdk.login;

public interface ResultCallback<T> {

    void onResult(T result);
}
