/*
 * Pairs a wrapper type for java.util.ConcurrentModificationException with a factory that
 * recognizes it. match checks the node's throwable with instanceof, so subclasses match and null
 * does not. create wraps that throwable in a new wrapper and sets the supplied reason on it.
 */
package org.velreren.basecore.exceptions;

import java.util.ConcurrentModificationException;

import org.velreren.basecore.error.ExceptionFactory;
import org.velreren.basecore.error.ExceptionNode;
import org.velreren.basecore.error.ExceptionWrapper;
import org.velreren.basecore.error.TypedExceptionWrapper;

public class ConcurrentModificationWrapper extends TypedExceptionWrapper {
	public ConcurrentModificationWrapper(Throwable cause) {
		super(cause);
	}

	public static class ConcurrentModificationFactory extends ExceptionFactory<ExceptionNode> {

		@Override
		public boolean match(ExceptionNode node) {
			Throwable t = node.getThrowable();
			return t instanceof ConcurrentModificationException;
		}

		@Override
		public ExceptionWrapper create(Throwable t, String reason) {
			ExceptionWrapper wrapper = new ConcurrentModificationWrapper(t);
			wrapper.setReason(reason);
			return wrapper;
		}

	}
}
