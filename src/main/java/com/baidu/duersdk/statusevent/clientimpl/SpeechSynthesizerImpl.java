/*
 * Reports speech output events. Each method gives the caller's event the "SpeechSynthesizer"
 * namespace and its own header name, stores the status JSON through saveBotStatus, and then
 * uploads the event with the listener through uploadBotEvent. The three event methods run the same
 * steps in the same order.
 */
package com.baidu.duersdk.statusevent.clientimpl;

import com.baidu.duersdk.statusevent.DeviceSession;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.clientinterface.SpeechSynthesizerInterface;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.event.SpeechSynthsizerEvent;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;
import com.baidu.duersdk.statusevent.model.status.SpeechSynthesizerStatus;
import com.baidu.duersdk.statusevent.util.UploadUtil;

/**
 * Speech events store their status under "SpeechSynthesizer", beside the audio player's own.
 */
public class SpeechSynthesizerImpl implements SpeechSynthesizerInterface {

	@Override
	public void speechStarted(SpeechSynthsizerEvent event,
			SpeechSynthesizerStatus status, StatusEventLisener lisener) {
		event.setHeaderNameSpace("SpeechSynthesizer");
		event.setHeaderName("SpeechStarted");
		// Because the save runs first, an exception from getJson or the session write stops the
		// start event from being uploaded.
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void speechFinished(SpeechSynthsizerEvent event,
			SpeechSynthesizerStatus status, StatusEventLisener lisener) {
		event.setHeaderNameSpace("SpeechSynthesizer");
		event.setHeaderName("SpeechFinished");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}
	
	@Override
	public void speechStopped(SpeechSynthsizerEvent event,
			SpeechSynthesizerStatus status, StatusEventLisener lisener) {
		event.setHeaderNameSpace("SpeechSynthesizer");
		event.setHeaderName("SpeechStopped");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void uploadBotEvent(BaseEvent event, StatusEventLisener lisener) {
		// This is a plain pass-through, so the listener gets whatever UploadUtil reports.
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void saveBotStatus(BaseStatus status) {
		// A single key holds a single status, so a finished or stopped report replaces the started
		// state saved earlier.
		DeviceSession.getInstance().saveStatus("SpeechSynthesizer",
				status.getJson());
	}

}
