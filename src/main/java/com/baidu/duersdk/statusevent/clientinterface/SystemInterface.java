/*
 * Declares bot lifecycle operations: opening, closing and killing bots, and switching, closing or
 * closing all active bots, each reporting through a StatusEventLisener. Constants hold
 * implementation class names and switch action strings.
 */
package com.baidu.duersdk.statusevent.clientinterface;

import com.baidu.duersdk.statusevent.StatusEventLisener;

public interface SystemInterface extends CommonBotInterface {
    /**
     * The implementation classes are named as fully qualified strings rather than as class
     * references.
     */
    String CLASSIMPLNAME = "com.baidu.duersdk.statusevent.impl.SystemImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.statusevent.impl.NullSystemImpl";

    String SWITCH_ACTION_ADD = "ADD";
    String SWITCH_ACTION_DEL = "DEL";

    void openBot(String botId, StatusEventLisener listener);

    void closeBot(String botId, StatusEventLisener listener);

    /**
     * Unlike openBot and closeBot, killBot takes no bot id.
     */
    void killBot(StatusEventLisener listener);

    void switchActBot(String action, String actBotId, StatusEventLisener listener);

    void closeActBot(String botId, StatusEventLisener listener);

    void closeAllActBot(StatusEventLisener listener);
}
