/*
 * Offers the two basic operations with no fixed event name: uploadBotEvent sends any event the
 * caller built through UploadUtil, and saveBotStatus writes any status JSON into DeviceSession.
 */
package com.baidu.duersdk.statusevent.clientimpl;

import com.baidu.duersdk.statusevent.DeviceSession;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.clientinterface.CommonBotInterface;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;
import com.baidu.duersdk.statusevent.util.UploadUtil;

public class CustomImpl implements CommonBotInterface {

	@Override
	public void uploadBotEvent(BaseEvent event, StatusEventLisener lisener) {
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void saveBotStatus(BaseStatus status) {
		DeviceSession.getInstance().saveStatus("AudioPlayer",
				status.getJson());
	}

}
