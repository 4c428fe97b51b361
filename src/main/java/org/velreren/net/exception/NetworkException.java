/*
 * Checked exception for network failures, optionally carrying the ApiResult of the failed
 * exchange; constructors given no ApiResult leave request null, so readers of request or
 * getRequest must handle null.
 */
package org.velreren.net.exception;

import org.velreren.net.response.ApiResult;

public class NetworkException extends Exception {

	/**
	 * Public and final, so it can be read directly and is fixed at construction.
	 */
	public final ApiResult request;

	private long delay;

	public NetworkException() {
		this.request = null;
	}

	public NetworkException(ApiResult val) {
		this.request = val;
	}

	public NetworkException(ApiResult request, String message) {
		super(message);
		this.request = request;
	}

	public NetworkException(String message) {
		super(message);
		request = null;
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
		request = null;
	}

	public NetworkException(Throwable cause) {
		super(cause);
		request = null;
	}

	public NetworkException(ApiResult val, Throwable cause) {
		super(cause);
		this.request = val;
	}

	public void setDelay(long val) {
		delay = val;
	}

	public ApiResult getRequest() {
		return request;
	}
}
