package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import java.util.List;

/**
 * 获取历史消息监听器
 */
public interface IGetHistoryListener {
    /**
     * @param messageList 历史聊天信息
     */
    public void onGetHistoryResult(List<DuerMessage> messageList);
}
