/*
 * Wraps an OkHttp MultipartBody of form-data type so it can serve as a BaseRequestBody. The nested
 * Builder collects fields and file parts in call order, and build wraps the finished body.
 */
package org.velreren.net.multipart;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.velreren.b.body.BaseRequestBody;

/**
 * multipart/form-data body of named fields and file parts.
 */
public class MultipartRequestBody extends BaseRequestBody<MultipartBody> {

    private MultipartRequestBody(MultipartBody body) {
        this.content = body;
        // OkHttp's multipart content type carries the generated boundary, so this header value
        // matches the encoded body.
        this.contentType = body.contentType().toString();
    }

    @Override
    public String getContentTypeHeader() {
        return contentType;
    }

    @Override
    public okhttp3.RequestBody toRequestBody() {
        return content;
    }

    public static class Builder {
        private final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public Builder addPart(String name, String fileName, File file) {
            // Every file part is sent as application/octet-stream, whatever the file holds.
            builder.addFormDataPart(name, fileName, okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        public Builder addField(String name, String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        public MultipartRequestBody build() {
            return new MultipartRequestBody(builder.build());
        }
    }
}
