/*
 * Pairs each connection event code, 0 through 6, with a short message string. Codes 0 to 2 have
 * the same values as IMessageEventListener's EVENT_CONNECT_SUCESS, EVENT_NOT_LOGIN and
 * EVENT_GETROUT_FAILUR.
 */
package com.baidu.duersdk.longconnect;

public class LongConConstant {
	public final static int EVENT_CONNECT_SUCESS = 0;
	public final static String EVENT_CONNECT_SUCESS_MSG = "connect sucess";

	public final static int EVENT_NOT_LOGIN = 1;
	public final static String EVENT_NOT_LOGIN_MSG = "not login";

	public final static int EVENT_GETROUT_FAILUR = 2;
	public final static String EVENT_GETROUT_FAILUR_MSG = "get route failure";

	public final static int EVENT_BIND_FAILURE = 3;
	public final static String EVENT_BIND_FAILURE_MSG = "not bind";

	public final static int EVENT_SOCKET_DISCONNECT = 4;
	public final static String EVENT_SOCKET_DISCONNECT_MSG = "socket disconnect";

	/**
	 * Kick and error are codes of their own, apart from a plain disconnect, so a check against 4
	 * alone does not match 5 or 6.
	 */
	public final static int EVENT_SOCKET_KICK = 5;
	public final static String EVENT_SOCKET_KICK_MSG = "socket kick";

	public final static int EVENT_SOCKET_ERROR = 6;
	public final static String EVENT_SOCKET_ERROR_MSG = "socket error";

}
