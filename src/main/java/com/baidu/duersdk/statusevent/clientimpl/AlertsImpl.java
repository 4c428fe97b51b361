/*
 * Reports alarm lifecycle changes. Each event method gives the caller's AlertEvent the "Alerts"
 * namespace and its own header name. It then stores the caller's AlertStatus JSON in the shared
 * DeviceSession under the "Alerts" key and passes the event and listener to UploadUtil. Saving
 * always comes before uploading, so the session already holds the new alert state when the send
 * starts. The caller's event object gets these header values, and a reused event keeps the name
 * from its last call.
 */
package com.baidu.duersdk.statusevent.clientimpl;

import com.baidu.duersdk.statusevent.DeviceSession;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.clientinterface.AlertsInterface;
import com.baidu.duersdk.statusevent.model.event.AlertEvent;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.status.AlertStatus;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;
import com.baidu.duersdk.statusevent.util.UploadUtil;

public class AlertsImpl implements AlertsInterface {

	@Override
	public void setAlertSucceeded(AlertEvent event,AlertStatus status,StatusEventLisener lisener) {
		// The namespace is the same in every method of this class; only the header name that
		// follows changes from method to method.
		event.setHeaderNameSpace("Alerts");
		event.setHeaderName("SetAlertSucceeded");
		// If status is null, getJson throws inside saveBotStatus, and the event is never uploaded.
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void setAlertFailed(AlertEvent event,AlertStatus status,StatusEventLisener lisener) {
		event.setHeaderNameSpace("Alerts");
		event.setHeaderName("SetAlertFailed");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void deleteAlertSucceeded(AlertEvent event,AlertStatus status,StatusEventLisener lisener) {
		event.setHeaderNameSpace("Alerts");
		event.setHeaderName("DeleteAlertSucceeded");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void deleteAlertfailed(AlertEvent event,AlertStatus status,StatusEventLisener lisener) {
		event.setHeaderNameSpace("Alerts");
		event.setHeaderName("DeleteAlertFailed");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void alertStarted(AlertEvent event,AlertStatus status,StatusEventLisener lisener) {
		event.setHeaderNameSpace("Alerts");
		event.setHeaderName("AlertStarted");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void alertStopped(AlertEvent event,AlertStatus status,StatusEventLisener lisener) {
		event.setHeaderNameSpace("Alerts");
		event.setHeaderName("AlertStoped");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void alertEnteredForeground(AlertEvent event,AlertStatus status,StatusEventLisener lisener) {
		event.setHeaderNameSpace("Alerts");
		event.setHeaderName("AlertEnteredForeground");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void alertEnteredBackground(AlertEvent event,AlertStatus status,StatusEventLisener lisener) {
		event.setHeaderNameSpace("Alerts");
		event.setHeaderName("AlertEnteredBackground");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	

	@Override
	public void uploadBotEvent(BaseEvent event, StatusEventLisener lisener) {
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void saveBotStatus(BaseStatus status) {
		DeviceSession.getInstance().saveStatus("Alerts",
				status.getJson());
	}

}
