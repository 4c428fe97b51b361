package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

public interface MessageInterface {

    /**
     * NONE means no action on bots; the other two activate a bot or close every active one.
     */
    enum HandleBotType {
        NONE, ACTIVE_BOT, CLOSE_ALL_ACTIVE_BOT
    }

    /**
     * 发送聊天消息。
     *
     * @param message              自定义类型消息
     * @param sendmesageFinishListener 发送回调
     */
    DuerMessage sendMessage(DuerMessage message,
                            ISendMessageFinishListener sendmesageFinishListener);

    /**
     * 发送自定义的聊天消息（图片、语音等）
     *
     * @param sendMessageData          发送消息所需的自定义类
     * @param sendmesageFinishListener 发送回调
     */
    DuerMessage sendMessage(SendMessageData sendMessageData, ISendMessageFinishListener sendmesageFinishListener);

    /**
     * Like the two-argument form, with contentListener also receiving the raw reply content.
     */
    DuerMessage sendMessage(SendMessageData sendMessageData, ISendMessageFinishListener sendmesageFinishListener, IReceiveMessageContentListener contentListener);


    /**
     * 接收到信息监听器
     *
     * @param messageListener 消息监听器
     */
    void setReceiveMessageListener(IReceiveMessageListener messageListener);


    /**
     * 消息监听器
     *
     * @param eventListener 消息监听器
     */
    void setEventListener(IMessageEventListener eventListener);


    /**
     * 开启长链接
     */
    public void startSocketConnect();

    /**
     * Reports whether messages can be received over the long connection.
     */
    boolean isSocketMsgAvailable();
}
