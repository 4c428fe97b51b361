/*
 * onResult must be implemented; onFailure ignores its argument unless overridden.
 */
package org.velreren.video.module.icommunication;

/**
 * 消息回调
 * @param <T> 消息类型
 */
public abstract class CommunicationCallback<T> {
    public abstract void onResult(T object);

    public void onFailure(Object object) {

    }
}
