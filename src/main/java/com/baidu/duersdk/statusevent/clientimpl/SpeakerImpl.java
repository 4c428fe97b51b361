/*
 * Reports speaker volume and mute events. Each method gives the caller's SpeakerEvent the
 * "Speaker" namespace and its own header name, saves the SpeakerStatus JSON through saveBotStatus,
 * and then uploads the event with the listener. The save always comes first, so the stored speaker
 * state matches the event being sent. The five event methods follow the same steps and differ only
 * in the header name.
 */
package com.baidu.duersdk.statusevent.clientimpl;

import com.baidu.duersdk.statusevent.DeviceSession;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.clientinterface.SpeakerInterface;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.event.SpeakerEvent;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;
import com.baidu.duersdk.statusevent.model.status.SpeakerStatus;
import com.baidu.duersdk.statusevent.util.UploadUtil;

/**
 * Speaker events store their status under "Speaker", apart from any audio player status.
 */
public class SpeakerImpl implements SpeakerInterface {

	@Override
	public void muteChanged(SpeakerEvent event, SpeakerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("Speaker");
		event.setHeaderName("MuteChanged");
		// If status is null, getJson throws in saveBotStatus, so nothing is uploaded for this
		// call.
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void setVolume(SpeakerEvent event, SpeakerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("Speaker");
		event.setHeaderName("SetVolume");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void adjustVolume(SpeakerEvent event, SpeakerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("Speaker");
		event.setHeaderName("AdjustVolume");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void setMute(SpeakerEvent event, SpeakerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("Speaker");
		event.setHeaderName("SetMute");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void volumeChanged(SpeakerEvent event, SpeakerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("Speaker");
		event.setHeaderName("VolumeChanged");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void uploadBotEvent(BaseEvent event, StatusEventLisener lisener) {
		// The listener goes to UploadUtil unchanged; any result callback comes from there.
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void saveBotStatus(BaseStatus status) {
		DeviceSession.getInstance().saveStatus("Speaker",
				status.getJson());
	}

}
