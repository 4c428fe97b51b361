/*
 * Pairs a wrapper type for ClassCastException with a factory that recognizes it. match tests the
 * node's throwable with instanceof, so subclasses also match and a null throwable never does.
 * create wraps the throwable and attaches the given reason.
 */
package org.velreren.basecore.exceptions;

import org.velreren.basecore.error.ExceptionFactory;
import org.velreren.basecore.error.ExceptionNode;
import org.velreren.basecore.error.ExceptionWrapper;
import org.velreren.basecore.error.TypedExceptionWrapper;

public class ClassCastWrapper extends TypedExceptionWrapper {
	public ClassCastWrapper(Throwable cause) {
		super(cause);
	}

	public static class ClassCastFactory extends ExceptionFactory<ExceptionNode> {

		@Override
		public boolean match(ExceptionNode node) {
			Throwable t = node.getThrowable();
			return t instanceof ClassCastException;
		}

		@Override
		public ExceptionWrapper create(Throwable t, String reason) {
			ExceptionWrapper wrapper = new ClassCastWrapper(t);
			wrapper.setReason(reason);
			return wrapper;
		}

	}
}
