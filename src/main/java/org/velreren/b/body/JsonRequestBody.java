package org.velreren.b.body;

import d.ab;
import d.v;

public class JsonRequestBody extends BaseRequestBody<String> {

    public JsonRequestBody(String data) {
        this.content = data;
        this.contentType = "application/json; charset=";
        this.charset = "UTF-8";
    }

    @Override
    public ab toRequestBody() {
        return ab.a(v.a(getContentTypeHeader()), getContent());
    }
}
