/*
 * Sends capture information: setCaptuerInfo passes the caller's CaptureEvent and listener to
 * UploadUtil through uploadBotEvent, and no status is written to DeviceSession.
 */
package com.baidu.duersdk.statusevent.clientimpl;

import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.clientinterface.CaptureInterface;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.event.CaptureEvent;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;
import com.baidu.duersdk.statusevent.util.UploadUtil;

public class CaptureImpl implements CaptureInterface{

	@Override
	public void uploadBotEvent(BaseEvent event, StatusEventLisener lisener) {
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void saveBotStatus(BaseStatus status) {

	}

	@Override
	public void setCaptuerInfo(CaptureEvent event ,StatusEventLisener lisener) {
		uploadBotEvent(event, lisener);
	}


}
