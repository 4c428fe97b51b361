/*
 * Gets connection events as a bare int code, with codes 0 to 2 defined here and no message text.
 */
package com.baidu.duersdk.message;

public interface IMessageEventListener {

	/**
	 * 连接ok
	 */
	public static int EVENT_CONNECT_SUCESS = 0;

	/**
	 * 没有登陆
	 */
	public static int EVENT_NOT_LOGIN = 1;

	/**
	 * 获取路由失败
	 */
	public static int EVENT_GETROUT_FAILUR = 2;

	void onEvent(int event);

}
