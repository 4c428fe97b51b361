/*
 * Callback that receives one ApiResponse each time onResponse is called.
 */
package com.iqiyi.livechat.sdk.core.http;

public interface ResponseCallback {
    void onResponse(ApiResponse httpResult);
}
