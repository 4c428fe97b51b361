/*
 * Callback that receives the incoming messages as one List of DuerMessage per call.
 */
package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import java.util.List;

/**
 * 接收到的信息
 */
public interface IReceiveMessageListener {

    public void messageReceive(List<DuerMessage> message);
}
