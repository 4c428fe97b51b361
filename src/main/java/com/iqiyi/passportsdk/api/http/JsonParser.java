/*
 * Turns a response JSONObject into a T; HttpRequest supplies a pass-through default.
 */
package com.iqiyi.passportsdk.api.http;

import org.json.JSONObject;

/**
 * 自定义对于网络请求返回数据的解析处理
 *
 */

public interface JsonParser<T> {
    T parse(JSONObject data);
}
