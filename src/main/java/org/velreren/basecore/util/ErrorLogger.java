/*
 * Forwards an error to ExceptionReporter, filling in module, tag, level, description and
 * throwable, with sampling arguments 10 and 100.
 */
package org.velreren.basecore.util;

import org.velreren.basecore.error.ExceptionReporter;

public class ErrorLogger {
	public static void log(int level,String product, String eventType, String message, Throwable t) {
		// A null throwable is dropped without any report.
		if(t != null) {
			ExceptionReporter.builder()
			.setModule(product)
			.setTag(eventType)
			.setLevel(level)
			.setSampling(10,100)
			.setDescription(message)
			.setThrowable(t, true)
			.report();
		}
	}
}
