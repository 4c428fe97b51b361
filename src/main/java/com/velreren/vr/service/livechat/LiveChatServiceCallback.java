/*
 * Receives the live chat service's events: filtered incoming messages with their type code t, send
 * results, per-message callbacks, and changes in connection and room state.
 */
package com.velreren.vr.service.livechat;

public interface LiveChatServiceCallback {

	void onMessage(int appid, String msgItem, long msgId, String t);
	void onMessageCallBack(int appid, int errorCode, long msgId, String content);
	void onChatSendMsgResult(boolean sendMsgResult,String errCode,String errMsg);
	void onRoomClosed();
	void onConnectLost(int appid,String  msg);
	void onConnect(int appid, String msg);
	void onConnectFailure(int appid,String  msg);
}
