/*
 * Pairs a wrapper type for OutOfMemoryError with its factory. This target is an Error rather than
 * an Exception, so nodes carry general Throwables. match uses instanceof on the node's throwable,
 * and create wraps it with the given reason.
 */
package org.velreren.basecore.exceptions;

import org.velreren.basecore.error.ExceptionFactory;
import org.velreren.basecore.error.ExceptionNode;
import org.velreren.basecore.error.ExceptionWrapper;
import org.velreren.basecore.error.TypedExceptionWrapper;

public class OutOfMemoryWrapper extends TypedExceptionWrapper {
	public OutOfMemoryWrapper(Throwable cause) {
		super(cause);
	}

	public static class OutOfMemoryFactory extends ExceptionFactory<ExceptionNode> {

		@Override
		public boolean match(ExceptionNode node) {
			Throwable t = node.getThrowable();
			return t instanceof OutOfMemoryError;
		}

		@Override
		public ExceptionWrapper create(Throwable t, String reason) {
			ExceptionWrapper wrapper = new OutOfMemoryWrapper(t);
			wrapper.setReason(reason);
			return wrapper;
		}

	}
}
