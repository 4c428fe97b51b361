/*
 * Declares the two operations shared by every interface that extends it: uploading a BaseEvent
 * with a StatusEventLisener, and saving a BaseStatus, which takes no listener.
 */
package com.baidu.duersdk.statusevent.clientinterface;

import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;

public interface CommonBotInterface {


    public void uploadBotEvent(BaseEvent event, StatusEventLisener statusEventLisener);

    public void saveBotStatus(BaseStatus status);

}
