package org.velreren.b.body;

import d.ab;
import d.v;

public class FormStringRequestBody extends BaseRequestBody<String> {

    public FormStringRequestBody(String data) {
        this.content = data;
        this.contentType = "application/x-www-form-urlencoded; charset=";
        this.charset = "UTF-8";
    }

    @Override
    public ab toRequestBody() {
        return ab.a(v.a(getContentTypeHeader()), getContent());
    }
}
