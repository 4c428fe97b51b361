/*
 * Contract for a body that reports its Content-Type header and converts itself into an OkHttp
 * body.
 */
package org.velreren.b.body;


public interface RequestBody {


	void setCharset(String charset);

	String getCharset();

    String getContentTypeHeader();

    void setContentType(String contentType);

	okhttp3.RequestBody toRequestBody();
}
