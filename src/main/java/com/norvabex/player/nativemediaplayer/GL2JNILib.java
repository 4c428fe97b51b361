/*
 * Only declares static native methods; all of the behavior lives in native code.
 */
package com.norvabex.player.nativemediaplayer;

public class GL2JNILib{
	public native static int needRedraw();
	public native static void init(int width, int height);
	public native static void step();
	public native static void destroy();
}
