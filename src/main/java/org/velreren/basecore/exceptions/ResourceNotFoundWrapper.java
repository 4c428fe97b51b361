/*
 * Pairs a wrapper type for Resources.NotFoundException, which Android resource lookups throw for
 * missing resources, with a factory that recognizes it. match uses instanceof on the node's
 * throwable, rejecting null. create wraps the throwable and sets the reason.
 */
package org.velreren.basecore.exceptions;

import android.content.res.Resources;

import org.velreren.basecore.error.ExceptionFactory;
import org.velreren.basecore.error.ExceptionNode;
import org.velreren.basecore.error.ExceptionWrapper;
import org.velreren.basecore.error.TypedExceptionWrapper;

public class ResourceNotFoundWrapper extends TypedExceptionWrapper {

	public ResourceNotFoundWrapper(Throwable cause) {
		super(cause);
	}

	public static class ResourceNotFoundFactory extends ExceptionFactory<ExceptionNode> {
		@Override
		public boolean match(ExceptionNode node) {
			Throwable t = node.getThrowable();
			return t instanceof Resources.NotFoundException;
		}

		@Override
		public ExceptionWrapper create(Throwable t, String reason) {
			ExceptionWrapper wrapper = new ResourceNotFoundWrapper(t);
			wrapper.setReason(reason);
			return wrapper;
		}
	}
}
