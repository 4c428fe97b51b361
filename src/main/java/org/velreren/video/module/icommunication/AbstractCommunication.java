/*
 * Base sender whose request decides where to answer. It answers locally through getMessage when
 * the manager is ready or the sender is local only, and over IPC when the shared BaseCommunication
 * link is up. Otherwise it starts a connection and returns null. send is sendAsync with no
 * callback, so subclasses must accept a null callback.
 */
package org.velreren.video.module.icommunication;

import org.velreren.video.module.icommunication.ipc.BaseCommunication;
import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

/**
 * 抽象的消息收发器
 */
public abstract class AbstractCommunication<T extends ModuleBean> implements CommunicationSender<T> {

    @Override
    public void send(T moduleBean) {
        sendAsync(moduleBean, null);
    }

    @Override
    public <V> V request(T moduleBean) {
        Object result = null;
        if (CommunicationManager.getInstance().isReady() || isLocalOnly()) {
            result = getMessage(moduleBean);
        } else {
            if (BaseCommunication.getInstance().isConnected()) {
                result = requestIpc(moduleBean);
            } else {
                BaseCommunication.getInstance().connect(null);
            }
        }

        return (V) result;
    }

    private <V> V requestIpc(T moduleBean) {
        IPCRequest request = new IPCRequest<T>(moduleBean, getModuleName());
        IPCResponse response = BaseCommunication.getInstance().sendRequest(request);
        V result = null;
        // A null response yields null; the flag picks whether the payload is read as a Parcelable
        // or a Serializable.
        if (response != null) {
            if (response.getParcelableFlag()) {
                result = (V) response.getParcelable();
            } else {
                result = (V) response.getSerializable();
            }
        }

        return result;
    }

    public abstract String getModuleName();

    public boolean isLocalOnly() {
        return false;
    }
}
