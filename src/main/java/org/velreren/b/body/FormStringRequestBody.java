/*
 * Form body whose content is an already encoded string, sent as application/x-www-form-urlencoded.
 */
package org.velreren.b.body;

import okhttp3.MediaType;

public class FormStringRequestBody extends BaseRequestBody<String> {

    public FormStringRequestBody(String data) {
        this.content = data;
        this.contentType = "application/x-www-form-urlencoded; charset=";
        this.charset = "UTF-8";
    }

    @Override
    public okhttp3.RequestBody toRequestBody() {
        // OkHttp encodes the string in the charset named by the header, so setCharset changes both
        // the header and the bytes.
        return okhttp3.RequestBody.create(MediaType.parse(getContentTypeHeader()), getContent());
    }
}
