/*
 * Bundles the message to send with the listener that is told when sending finishes.
 * SendMessageTask carries this object and passes it unchanged to startSendMsg.
 */
package com.baidu.duersdk.message.imcheck;

import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.ISendMessageFinishListener;

public class SendMsgObject {
    private DuerMessage duerMessage;
    private ISendMessageFinishListener sendMessageFinishListener;

    public DuerMessage getDuerMessage() {
        return duerMessage;
    }

    public void setDuerMessage(DuerMessage duerMessage) {
        this.duerMessage = duerMessage;
    }

    public ISendMessageFinishListener getSendMessageFinishListener() {
        return sendMessageFinishListener;
    }

    public void setSendMessageFinishListener(ISendMessageFinishListener sendMessageFinishListener) {
        this.sendMessageFinishListener = sendMessageFinishListener;
    }
}
