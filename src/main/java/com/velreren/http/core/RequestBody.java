/*
 * Holds a request payload with its media type, charset and body kind, and builds the Content-Type
 * value from them.
 */
package com.velreren.http.core;

import android.text.TextUtils;

public class RequestBody<T> {

    // 请求体内容，可以是字符串，可以是 byte 数组等
    T data;
    // 请求 ContentType 值
    String mediaType;
    // 请求编码格式
    String charset;
    // body 体在请求中的类型
    BodyType type;

    /**
     * Uses "UTF-8" as the charset.
     */
    public RequestBody(T data, String mediaType, BodyType bodyType) {
        this(data, mediaType, "UTF-8", bodyType);
    }

    public RequestBody(T data, String mediaType, String charset, BodyType type) {
        this.data = data;
        this.mediaType = mediaType;
        this.charset = charset;
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getCharset() {
        return charset;
    }

    public BodyType getType() {
        return type;
    }

    /**
     * E.g. "application/json" with "UTF-8" gives "application/json; charset=UTF-8"; an empty
     * charset gives just the media type, and an empty media type gives null whatever the charset.
     */
    public String getContentType() {
        return TextUtils.isEmpty(mediaType) ? null : (TextUtils.isEmpty(charset) ? mediaType : mediaType + "; charset=" + charset);
    }

    public static enum BodyType {
        STRING_BODY,
        JSON_BODY,
        BYTE_ARRAY_BODY,
        FORM_BODY,
        POST_FILE_BODY
    }

}
