package com.iqiyi.passportsdk.api.http;

/**
 * 用于访问服务器
 *
 */

public interface HttpClient2 {
    <T> void request(HttpRequest request);
}
