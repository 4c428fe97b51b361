/*
 * Contract for a module endpoint: fire-and-forget send, callback-driven sendAsync, and synchronous
 * getMessage or request.
 */
package org.velreren.video.module.icommunication;

/**
 * 发送消息
 */
public interface CommunicationSender<T extends ModuleBean> {

    void send(T moduleBean);

    <V> void sendAsync(T moduleBean, CommunicationCallback<V> callback);

    <V> V getMessage(T moduleBean);

    <V> V request(T moduleBean);

}
