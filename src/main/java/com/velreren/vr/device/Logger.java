/*
 * Thin static wrappers over android.util.Log; debug and log both write at debug level, and i
 * writes at info level.
 */
package com.velreren.vr.device;

import android.util.Log;

public class Logger {
	public static void debug(String tag, String msg){
		Log.d(tag,msg);
	}

	public static void log(String tag, String msg){
		Log.d(tag,msg);
	}

	public static void i(String tag, String msg){
		Log.i(tag,msg);
	}
}
