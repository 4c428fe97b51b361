/*
 * Receives text, raw bytes and int instructions from a module.
 */
package com.baidu.sw.eagleeyes;

public interface DeviceCallback {
	void onString(String msg);
	void onData(byte[] data);
	void onInstruction(int instruction);
}
