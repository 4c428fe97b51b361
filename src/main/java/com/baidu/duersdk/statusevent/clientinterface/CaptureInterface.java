/*
 * Declares one capture operation that takes a CaptureEvent and a StatusEventLisener but no status
 * object, besides the inherited CommonBotInterface methods.
 */
package com.baidu.duersdk.statusevent.clientinterface;

import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.model.event.CaptureEvent;

public interface CaptureInterface extends CommonBotInterface {

    public void setCaptuerInfo(CaptureEvent event, StatusEventLisener lisener);
}
