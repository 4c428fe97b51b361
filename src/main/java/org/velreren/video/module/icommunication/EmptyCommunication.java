/*
 * Sender that CommunicationManager.getModule returns for unknown or empty names when lazy is
 * false: getMessage returns null, and sendAsync only logs and never invokes the callback.
 */
package org.velreren.video.module.icommunication;

import org.velreren.android.corejar.log.AppLog;

/**
 * 一个空数据收发器
 */
public class EmptyCommunication<T extends ModuleBean> extends AbstractCommunication<T> {

    @Override
    public <V> V getMessage(T moduleBean) {
        AppLog.verbose("EmptyCommunication", "EmptyCommunication->getMessage!");
        return null;
    }

    @Override
    public <V> void sendAsync(T moduleBean, CommunicationCallback<V> callback) {
        AppLog.verbose("EmptyCommunication", "EmptyCommunication-->sendMessage!");
    }

    @Override
    public String getModuleName() {
        return "empty";
    }
}
