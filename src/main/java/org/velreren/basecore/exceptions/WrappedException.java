/*
 * Subclass of CommonException that only adds a no-argument and a cause-taking constructor.
 */
package org.velreren.basecore.exceptions;

import org.velreren.basecore.error.CommonException;

public class WrappedException extends CommonException {

	public WrappedException() {

	}

	public WrappedException(Throwable cause) {
		super(cause);
	}
}
