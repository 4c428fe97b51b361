/*
 * Turns raw response bytes and their charset into the request's result type, and may throw on
 * failure.
 */
package com.velreren.http.core;

/**
 * 响应解析器
 */
public interface ResponseParser2<T> {

    T parse(byte[] byteResult, String charset) throws Exception;

}
