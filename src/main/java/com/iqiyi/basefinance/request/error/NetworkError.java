/*
 * A checked exception for failed network requests that may carry the RawResponse and a request
 * time. Constructors that take no response leave the final networkResponse null, so callers must
 * null-check it before reading status or body.
 */
package com.iqiyi.basefinance.request.error;

import com.iqiyi.basefinance.request.response.RawResponse;

public class NetworkError extends Exception {

    /**
     * The HTTP response.
     */
    public final RawResponse networkResponse;

    /**
     * 网络请求的时间
     */
    private long networkTimeMs;

    public NetworkError() {
        this.networkResponse = null;
    }

    public NetworkError(RawResponse response) {
        this.networkResponse = response;
    }

    public NetworkError(RawResponse response, String errInfo) {
        super(errInfo);
        this.networkResponse = response;
    }

    public NetworkError(String errInfo) {
        super(errInfo);
        this.networkResponse = null;
    }

    public NetworkError(String errInfo, Throwable e) {
        super(errInfo, e);
        this.networkResponse = null;
    }

    public NetworkError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }

    /**
     * Stored only; nothing in this class reads the value back.
     */
    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    /**
     * 获取网络请求的数据
     */
    public RawResponse getNetworkResponse() {
        return networkResponse;
    }
}
