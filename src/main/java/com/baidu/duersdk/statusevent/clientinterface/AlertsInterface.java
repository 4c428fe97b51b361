/*
 * Declares the alert operations for setting and deleting an alert, its success or failure,
 * starting and stopping, and moving between foreground and background. Every method takes an
 * AlertEvent, an AlertStatus and a StatusEventLisener.
 */
package com.baidu.duersdk.statusevent.clientinterface;

import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.model.event.AlertEvent;
import com.baidu.duersdk.statusevent.model.status.AlertStatus;

/**
 * Extending CommonBotInterface means an implementer also supplies uploadBotEvent and saveBotStatus
 * alongside these eight alert methods.
 */
public interface AlertsInterface extends CommonBotInterface {

    public void setAlertSucceeded(AlertEvent event, AlertStatus status, StatusEventLisener lisener);

    public void setAlertFailed(AlertEvent event, AlertStatus status, StatusEventLisener lisener);

    public void deleteAlertSucceeded(AlertEvent event, AlertStatus status, StatusEventLisener lisener);

    public void deleteAlertfailed(AlertEvent event, AlertStatus status, StatusEventLisener lisener);

    public void alertStarted(AlertEvent event, AlertStatus status, StatusEventLisener lisener);

    public void alertStopped(AlertEvent event, AlertStatus status, StatusEventLisener lisener);

    public void alertEnteredForeground(AlertEvent event, AlertStatus status, StatusEventLisener lisener);

    public void alertEnteredBackground(AlertEvent event, AlertStatus status, StatusEventLisener lisener);

}
