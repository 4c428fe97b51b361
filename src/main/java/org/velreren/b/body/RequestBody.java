package org.velreren.b.body;

import d.ab;

public interface RequestBody {


	void setCharset(String charset);

	String getCharset();

    String getContentTypeHeader();

    void setContentType(String contentType);

	ab toRequestBody();
}
