/*
 * Maps the generic send, sendAsync and getMessage calls onto three abstract hooks that a subclass
 * implements, and reports itself as local-only.
 */
package org.velreren.video.module.icommunication;

/**
 * A module that lives in this process: its sender calls reach the module's own handlers directly.
 */
public abstract class BaseCommunication<T extends ModuleBean> extends AbstractCommunication<T> {

    public abstract void sendDataToModule(T moduleBean);

    public abstract void sendDataToModule(T moduleBean, CommunicationCallback callback);

    public abstract Object getDataFromModule(T moduleBean);

    @Override
    public void send(T moduleBean) {
        sendDataToModule(moduleBean);
    }

    @Override
    public <V> void sendAsync(T moduleBean, CommunicationCallback<V> callback) {
        sendDataToModule(moduleBean, callback);
    }

    /**
     * The cast to V is unchecked, so a wrong expected type only fails with ClassCastException
     * where the caller uses the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <V> V getMessage(T moduleBean) {
        return (V) getDataFromModule(moduleBean);
    }

    @Override
    public boolean isLocalOnly() {
        return true;
    }
}
