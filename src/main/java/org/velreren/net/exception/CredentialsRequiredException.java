/*
 * Network exception raised when credentials are needed, optionally carrying the ApiResult;
 * getMessage gives a fixed prompt only while credentialsIntent is non-null, otherwise the
 * inherited message.
 */
package org.velreren.net.exception;

import android.content.Intent;

import org.velreren.net.response.ApiResult;

public class CredentialsRequiredException extends NetworkException {

	private Intent credentialsIntent;

	public CredentialsRequiredException() {
		super();
	}

	public CredentialsRequiredException(ApiResult request) {
		super(request);
	}


	@Override
	public String getMessage() {
		return credentialsIntent != null ? "User needs to (re)enter credentials."
				: super.getMessage();
	}
}
