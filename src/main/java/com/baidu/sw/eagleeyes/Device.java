/*
 * Contract for a pluggable module: start, stop, and int-typed commands with an optional string or
 * int payload.
 */
package com.baidu.sw.eagleeyes;

import android.content.Context;

public interface Device {
	
	void start(Context context);
	void stop();
	void sendWithMsg(int type, String msg);
	void sendCmd(int type);
	void sendWithInt(int type, int state);
}
