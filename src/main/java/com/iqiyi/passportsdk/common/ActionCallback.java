/*
 * A NetworkCallback that adds an onRetry notification.
 */
package com.iqiyi.passportsdk.common;

public interface ActionCallback extends NetworkCallback {
    void onRetry();
}
