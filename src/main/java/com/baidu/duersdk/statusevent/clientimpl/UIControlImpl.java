/*
 * Stores UI control state in the session. setUiControlInfo saves the UIControlStatus JSON to
 * DeviceSession under the "UiControl" key through saveBotStatus and sends nothing. uploadBotEvent
 * is the separate route for sending an event through UploadUtil.
 */
package com.baidu.duersdk.statusevent.clientimpl;

import com.baidu.duersdk.statusevent.DeviceSession;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.clientinterface.UIControlInterface;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;
import com.baidu.duersdk.statusevent.model.status.UIControlStatus;
import com.baidu.duersdk.statusevent.util.UploadUtil;

public class UIControlImpl implements UIControlInterface {

	@Override
	public void uploadBotEvent(BaseEvent event, StatusEventLisener lisener) {
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void saveBotStatus(BaseStatus status) {
		// A null status throws on getJson; each call replaces the previous UI control state.
		DeviceSession.getInstance().saveStatus("UiControl",
				status.getJson());
	}

	@Override
	public void setUiControlInfo(UIControlStatus status) {
		// This only saves. A caller that also wants an event sent must call uploadBotEvent itself.
		saveBotStatus(status);
	}

}
