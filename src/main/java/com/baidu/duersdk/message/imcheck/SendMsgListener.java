/*
 * Callbacks for starting a send to one endpoint and for ending the whole task.
 */
package com.baidu.duersdk.message.imcheck;

public interface SendMsgListener {

	// 开始发送消息
	void startSendMsg(SendMessageTask task, String url, String type, SendMsgObject mSendObject);

	// 消息发送完成
	void endSendMsg(SendMessageTask task, boolean isSuccess);
}
