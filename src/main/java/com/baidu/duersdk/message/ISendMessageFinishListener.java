package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import org.json.JSONObject;

/**
 * 发送自定义类型的消息，发送成功或失败时的回调
 */
public interface ISendMessageFinishListener {

    /**
     * The send outcome; extra may carry additional data from the server.
     */
    public enum MSG_SENDSTATUS {
        MSG_SENDSUCESS, MSG_SENDFAILURE
    }

    /**
     * @param status  发送的状态（成功/失败）
     * @param message 自定义类型消息
     * @param extra   附加信息
     */
    public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage message,
                                  JSONObject extra);

}
