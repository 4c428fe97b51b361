/*
 * Pairs a wrapper type for android.view.InflateException, which layout inflation raises, with a
 * factory that recognizes it. match uses instanceof on the node's throwable, rejecting null.
 * create wraps the throwable and sets the given reason.
 */
package org.velreren.basecore.exceptions;

import android.view.InflateException;

import org.velreren.basecore.error.ExceptionFactory;
import org.velreren.basecore.error.ExceptionNode;
import org.velreren.basecore.error.ExceptionWrapper;
import org.velreren.basecore.error.TypedExceptionWrapper;

public class InflateWrapper extends TypedExceptionWrapper {
	public InflateWrapper(Throwable cause) {
		super(cause);
	}

	public static class InflateFactory extends ExceptionFactory<ExceptionNode> {

		@Override
		public boolean match(ExceptionNode node) {
			Throwable t = node.getThrowable();
			return (t instanceof InflateException);
		}

		@Override
		public ExceptionWrapper create(Throwable t, String reason) {
			ExceptionWrapper wrapper = new InflateWrapper(t);
			wrapper.setReason(reason);
			return wrapper;
		}

	}

}
