/*
 * Wraps android.util.Log: debug lines are dropped while the DEBUG constant is false, and errors
 * always reach Log.e.
 */
package com.iqiyi.vr.processservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class LogUtil {
	private static final boolean DEBUG = false;
	
	public static void logMessage(String tag, String message) {
		if (DEBUG == false) return;
		Log.d(tag, message);
	}
	
	/**
	 * Logs whether the context is an Application or an Activity (with its class name). Those lines
	 * go through logMessage and are muted with it, while the null notice uses Log.d directly.
	 */
	public static void logContext(String tag, Context context) {
		if (context == null) {
			Log.d(tag, "context = null");
		}
		if (context instanceof Application) {
			logMessage(tag, "context = Application");
		} else if (context instanceof Activity) {
			Activity a = (Activity)context;
			logMessage(tag, "context = Activity," + a.getClass().getSimpleName());
		} else {
			logMessage(tag, "context unknown");
		}
	}
	
	public static void logError(String tag, String message) {
		Log.e(tag, message);
	}
}
