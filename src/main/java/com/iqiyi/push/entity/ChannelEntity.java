/*
 * Holds one push channel's settings: its push type, numeric channel id, priority, and two message
 * factories, one for push messages and one for notification messages. All values are fixed at
 * construction, and only priority and the two factories have getters.
 */
package com.iqiyi.push.entity;

import com.iqiyi.message.factory.MessageFactory;
import com.iqiyi.pushservice.PushType;

/**
 * 推送通道实体：推送通道、通道优先级、相关类基类
 */
public class ChannelEntity {

    private PushType pushType;

    private int channelId;

    private int priority;

    private MessageFactory pushHandler;

    private MessageFactory notifyHandler;

    public ChannelEntity(PushType type, int channelId, int priority, MessageFactory ph, MessageFactory nh) {
        this.pushType = type;
        this.channelId = channelId;
        this.priority = priority;
        this.pushHandler = ph;
        this.notifyHandler = nh;
    }

    public int getPriority() {
        return priority;
    }

    public MessageFactory getPushHandler() {
        return pushHandler;
    }

    public MessageFactory getNotifyHandler() {
        return notifyHandler;
    }
}
