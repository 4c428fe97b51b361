/*
 * Caller-side sink for int codes, byte payloads and text messages.
 */
package com.baidu.sw.eagleeyes;

public interface EagleCallback 
{
	void callback(int ret);
	void receive(byte[] content);
	void passmsg(String msg);//将信息发送给调用方
}
