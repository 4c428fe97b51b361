/*
 * Pairs a wrapper type for NullPointerException with a factory that recognizes it. match tests the
 * node's throwable with instanceof, so subclasses match and a null throwable does not. create
 * wraps the throwable and attaches the supplied reason.
 */
package org.velreren.basecore.exceptions;

import org.velreren.basecore.error.ExceptionFactory;
import org.velreren.basecore.error.ExceptionNode;
import org.velreren.basecore.error.ExceptionWrapper;
import org.velreren.basecore.error.TypedExceptionWrapper;

public class NullPointerWrapper extends TypedExceptionWrapper {
	public NullPointerWrapper(Throwable cause) {
		super(cause);
	}

	public static class NullPointerFactory extends ExceptionFactory<ExceptionNode> {

		@Override
		public boolean match(ExceptionNode node) {
			Throwable t = node.getThrowable();
			return t instanceof NullPointerException;
		}

		@Override
		public ExceptionWrapper create(Throwable t, String reason) {
			ExceptionWrapper wrapper = new NullPointerWrapper(t);
			wrapper.setReason(reason);
			return wrapper;
		}

	}
}
