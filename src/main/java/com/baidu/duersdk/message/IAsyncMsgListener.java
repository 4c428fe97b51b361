package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import java.util.List;

/**
 * 异步消息接收
 */
public interface IAsyncMsgListener {

    /**
     * 异步消息接收失败回调
     *
     * @param message 异步消息
     */
    public void messageReceiveFailure(DuerMessage message);

    /**
     * 接收异步消息成功
     *
     * @param message 异步消息
     */
    public void messageReceiveSuccess(List<DuerMessage> message);
}
