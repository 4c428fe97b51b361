/*
 * Callback that receives one message's content as a raw string, not as a parsed DuerMessage.
 */
package com.baidu.duersdk.message;

public interface IReceiveMessageContentListener {

    public void messageContentReceive(String messageContent);
}
