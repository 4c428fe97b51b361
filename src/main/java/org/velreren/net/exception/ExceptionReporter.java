/*
 * Central handler for caught exceptions: with DEBUG set it logs the URL and response details, then
 * crashes; otherwise it only prints the stack trace when ApiLogger.DEBUG is on.
 */
package org.velreren.net.exception;

import org.velreren.net.response.ApiResult;
import org.velreren.net.ApiLogger;
import org.velreren.net.Request2;

public class ExceptionReporter {
  
   /**
    * Global, mutable switch; true turns every reported exception into a crash.
    */
   public static boolean DEBUG = false;
    
    public static void logException(Request2 request, ApiResult req, Exception e) {

		if (DEBUG){
			StringBuilder error = new StringBuilder();
			error.append("Meeting Exception, crash only under debug mode.");
			if (request != null) {
				error.append("\nurl = ").append(request.getUrl());
			}
            if (req != null) {
				error.append("\ncontent length = ").append(req.contentLength);
                if (req.content != null){
				     error.append("\ncontent = ").append(req.content);
                }
            }
			ApiLogger.error(error.toString());
			// Wrapped so a checked exception can escape a method that declares none.
			throw new RuntimeException(e);
        }else {
            if (ApiLogger.DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
