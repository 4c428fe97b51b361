/*
 * Receives the integer failure state of a Baidu login attempt.
 */
package com.iqiyi.passportsdk.thirdparty.baidu;

public interface StateCallback{
    void onFailure(int failureState);
}
