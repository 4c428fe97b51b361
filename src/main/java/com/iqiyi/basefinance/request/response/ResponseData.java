/*
 * Mutable holder for a response's status, headers, stream, length, content type and ETag; headers
 * start as an immutable empty map until replaced.
 */
package com.iqiyi.basefinance.request.response;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * http 响应数据结构
 */
public class ResponseData {

    public int statusCode;

    public Map<String, String> headers = Collections.emptyMap();

    public InputStream stream;

    public long length;

    public String contentType;

    public String etag = null;

    public ResponseData(int statusCode) {
        this.statusCode = statusCode;
    }

}
