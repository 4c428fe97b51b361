/*
 * Builds and sends system control events for bots. Unlike the other classes, each method here
 * creates its own SystemEvent rather than taking one from the caller. It sets the "System"
 * namespace and an event name, adds a bot id or action where the method has them, and sends the
 * event through uploadBotEvent. None of these methods writes a status to DeviceSession.
 */
package com.baidu.duersdk.statusevent.clientimpl;

import android.content.Context;

import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.clientinterface.SystemInterface;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.event.SystemEvent;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;
import com.baidu.duersdk.statusevent.util.UploadUtil;

public class SystemImpl implements SystemInterface {

	public SystemImpl(Context context) {
	}

	@Override
	public void openBot(String botId, StatusEventLisener lisener) {
		// A new event is made on every call, so no header or bot id carries over from an earlier
		// call.
		SystemEvent event = new SystemEvent();
		event.setHeaderNameSpace("System");
		event.setHeaderName("OpenBot");
		event.setBotId(botId);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void closeBot(String botId, StatusEventLisener lisener) {
		// botId is set on the event, so the upload carries the bot id.
		SystemEvent event = new SystemEvent();
		event.setHeaderNameSpace("System");
		event.setHeaderName("CloseBot");
		event.setBotId(botId);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void closeActBot(String botId, StatusEventLisener lisener) {
		// As with closeBot, the botId argument is put on the event.
		SystemEvent event = new SystemEvent();
		event.setHeaderNameSpace("System");
		event.setHeaderName("CloseActBot");
		event.setBotId(botId);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void closeAllActBot(StatusEventLisener lisener) {
		SystemEvent event = new SystemEvent();
		event.setHeaderNameSpace("System");
		event.setHeaderName("CloseAllActBot");
		uploadBotEvent(event, lisener);
	}

	@Override
	public void switchActBot(String botId, String action,
			StatusEventLisener lisener) {
		// Both botId and action are placed on the event as passed, with no check for null or empty
		// values.
		SystemEvent event = new SystemEvent();
		event.setHeaderNameSpace("System");
		event.setHeaderName("SwitchActBot");
		event.setBotId(botId);
		event.setAction(action);
		uploadBotEvent(event, lisener);
	}

    @Override
    public void killBot(StatusEventLisener lisener) {
        SystemEvent event = new SystemEvent();
        event.setHeaderNameSpace("System");
        // The header name sent is KillAll and no bot id is set, so the event is not tied to one
        // bot.
        event.setHeaderName("KillAll");
        event.setMessageId("messageId");
        uploadBotEvent(event, lisener);
    }

    @Override
	public void uploadBotEvent(BaseEvent event, StatusEventLisener lisener) {
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void saveBotStatus(BaseStatus status) {
	}

}
