/*
 * Sends a prebuilt JSON string with an application/json content type; the header's charset, UTF-8
 * by default, also decides how OkHttp encodes the string.
 */
package org.velreren.b.body;

import okhttp3.MediaType;

public class JsonRequestBody extends BaseRequestBody<String> {

    public JsonRequestBody(String data) {
        this.content = data;
        this.contentType = "application/json; charset=";
        this.charset = "UTF-8";
    }

    @Override
    public okhttp3.RequestBody toRequestBody() {
        return okhttp3.RequestBody.create(MediaType.parse(getContentTypeHeader()), getContent());
    }
}
