/*
 * Pairs a wrapper type for ClassNotFoundException with its factory. match accepts the node's
 * throwable only when it is a ClassNotFoundException or subclass, with null rejected by
 * instanceof. create wraps it with the reason.
 */
package org.velreren.basecore.exceptions;

import org.velreren.basecore.error.ExceptionFactory;
import org.velreren.basecore.error.ExceptionNode;
import org.velreren.basecore.error.ExceptionWrapper;
import org.velreren.basecore.error.TypedExceptionWrapper;

public class ClassNotFoundWrapper extends TypedExceptionWrapper {

	/**
	 * The factory below always uses the cause-taking constructor, not this one.
	 */
	public ClassNotFoundWrapper() {
	}

	public ClassNotFoundWrapper(Throwable cause) {
		super(cause);
	}

	public static class ClassNotFoundFactory extends ExceptionFactory<ExceptionNode> {
		@Override
		public boolean match(ExceptionNode node) {
			Throwable t = node.getThrowable();
			return t instanceof ClassNotFoundException;
		}

		@Override
		public ExceptionWrapper create(Throwable t, String reason) {
			ExceptionWrapper wrapper = new ClassNotFoundWrapper(t);
			wrapper.setReason(reason);
			return wrapper;
		}
	}
}
