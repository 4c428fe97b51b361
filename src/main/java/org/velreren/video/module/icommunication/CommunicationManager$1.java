package org.velreren.video.module.icommunication;

import org.velreren.android.corejar.log.AppLog;
import org.velreren.video.module.icommunication.ipc.BaseCommunication;

/**
 * Connection listener that only logs the bound process name.
 */
class CommunicationManager$1 implements BaseCommunication.ConnectListener {
    CommunicationManager this$0;

    @Override
    public void onConnected() {
        AppLog.verbose("BaseCommunication", "setGlobalContext: ", this.this$0.processName, " bind host Process Success！");
    }
}
