package com.velreren.vr.device;

import android.util.Log;

public class Logger {
	public static void debug(String tag, String msg){
		Log.d(tag,msg);
	}
}
