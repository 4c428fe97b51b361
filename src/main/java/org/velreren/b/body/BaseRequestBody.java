/*
 * Holds a body's content, a content-type prefix and a charset, which getContentTypeHeader joins,
 * e.g. "application/x-www-form-urlencoded; charset=" + "UTF-8".
 */
package org.velreren.b.body;

public abstract class BaseRequestBody<T> implements RequestBody {

	protected T content = null;
	protected String charset = "UTF-8";
	protected String contentType = "application/x-www-form-urlencoded; charset=";

	public T getContent() {
		return content;
	}

	@Override
	public String getCharset() {
		return charset;
	}

	@Override
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * The charset is appended as is, so a value passed here should end with "charset=".
	 */
	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public String getContentTypeHeader() {
		return contentType + getCharset();
	}
}
