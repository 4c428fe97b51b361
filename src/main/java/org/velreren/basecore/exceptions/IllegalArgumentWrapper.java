/*
 * Pairs one wrapper type with a factory that gathers several "illegal" exception families under
 * it. match tests the node's throwable against each family with instanceof, and create wraps the
 * throwable with the supplied reason.
 */
package org.velreren.basecore.exceptions;

import java.util.IllegalFormatException;

import org.velreren.basecore.error.ExceptionFactory;
import org.velreren.basecore.error.ExceptionNode;
import org.velreren.basecore.error.ExceptionWrapper;
import org.velreren.basecore.error.TypedExceptionWrapper;

public class IllegalArgumentWrapper extends TypedExceptionWrapper {
	public IllegalArgumentWrapper(Throwable cause) {
		super(cause);
	}

	public static class IllegalArgumentFactory extends ExceptionFactory<ExceptionNode> {

		@Override
		public boolean match(ExceptionNode node) {
			Throwable t = node.getThrowable();
			// Groups IllegalStateException, IllegalArgumentException, IllegalFormatException,
			// IllegalThreadStateException and the reflective IllegalAccessException, so any one of
			// them, or a subclass, maps to this wrapper.
			return (t instanceof IllegalStateException
					|| t instanceof IllegalArgumentException
					|| t instanceof IllegalFormatException
					|| t instanceof IllegalThreadStateException || t instanceof IllegalAccessException);
		}

		@Override
		public ExceptionWrapper create(Throwable t, String reason) {
			ExceptionWrapper wrapper = new IllegalArgumentWrapper(t);
			wrapper.setReason(reason);
			return wrapper;
		}

	}
}
