/*
 * Pairs a wrapper type for IndexOutOfBoundsException with its factory. Because match uses
 * instanceof, subclasses such as ArrayIndexOutOfBoundsException and
 * StringIndexOutOfBoundsException also match, while null does not. create wraps the throwable with
 * the reason.
 */
package org.velreren.basecore.exceptions;

import org.velreren.basecore.error.ExceptionFactory;
import org.velreren.basecore.error.ExceptionNode;
import org.velreren.basecore.error.ExceptionWrapper;
import org.velreren.basecore.error.TypedExceptionWrapper;

public class IndexOutOfBoundsWrapper extends TypedExceptionWrapper {
	public IndexOutOfBoundsWrapper(Throwable cause) {
		super(cause);
	}

	public static class IndexOutOfBoundsFactory extends ExceptionFactory<ExceptionNode> {

		@Override
		public boolean match(ExceptionNode node) {
			Throwable t = node.getThrowable();
			return (t instanceof IndexOutOfBoundsException);
		}

		@Override
		public ExceptionWrapper create(Throwable t, String reason) {
			ExceptionWrapper wrapper = new IndexOutOfBoundsWrapper(t);
			wrapper.setReason(reason);
			return wrapper;
		}

	}

}
