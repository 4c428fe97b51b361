/*
 * Reports audio playback events and playback commands. Each method sets a namespace and name on
 * the caller's AudioPlayerEvent, saves the AudioPlayerStatus JSON in DeviceSession under the
 * "AudioPlayer" key, and then sends the event with the listener through UploadUtil. The first
 * three methods make these calls inline and the rest use saveBotStatus and uploadBotEvent; both
 * routes make the same calls in the same order. Because every method writes to the one key, the
 * stored audio state is always the one from the most recent call.
 */
package com.baidu.duersdk.statusevent.clientimpl;

import com.baidu.duersdk.statusevent.DeviceSession;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.clientinterface.AudioPlayerInterface;
import com.baidu.duersdk.statusevent.model.event.AudioPlayerEvent;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.status.AudioPlayerStatus;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;
import com.baidu.duersdk.statusevent.util.UploadUtil;

public class AudioPlayerImpl implements AudioPlayerInterface {

	@Override
	public void playBackStarted(AudioPlayerEvent event, AudioPlayerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("AudioPlayer");
		event.setHeaderName("PlaybackStarted");
		// This is the same call that saveBotStatus makes, so a change to the storage key has to be
		// made here, in the next two methods, and in saveBotStatus.
		DeviceSession.getInstance().saveStatus("AudioPlayer",
				status.getJson());
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void playbackStopped(AudioPlayerEvent event, AudioPlayerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("AudioPlayer");
		event.setHeaderName("PlaybackStopped");
		DeviceSession.getInstance().saveStatus("AudioPlayer",
				status.getJson());
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void playbackNearlyFinished(AudioPlayerEvent event, AudioPlayerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("AudioPlayer");
		event.setHeaderName("PlaybackNearlyFinished");
		DeviceSession.getInstance().saveStatus("AudioPlayer",
				status.getJson());
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void playbackFinished(AudioPlayerEvent event, AudioPlayerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("AudioPlayer");
		event.setHeaderName("PlaybackFinished");
		// From here on the helper methods are used; the effect is the same as the inline calls
		// above.
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void progressReportIntervalElapsed(AudioPlayerEvent event, AudioPlayerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("AudioPlayer");
		event.setHeaderName("ProgressReportIntervalElapsed");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void playCommandIssued(AudioPlayerEvent event, AudioPlayerStatus status,
			StatusEventLisener lisener) {
		// The header namespace is PlaybackController, but saveBotStatus still writes the status
		// under AudioPlayer. A command and a playback event therefore share one stored status.
		event.setHeaderNameSpace("PlaybackController");
		event.setHeaderName("PlayCommandIssued");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void pauseCommandIssued(AudioPlayerEvent event, AudioPlayerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("PlaybackController");
		event.setHeaderName("PauseCommandIssued");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void nextCommandIssued(AudioPlayerEvent event, AudioPlayerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("PlaybackController");
		event.setHeaderName("NextCommandIssued");
		saveBotStatus(status);
		uploadBotEvent(event, lisener);
	}

	@Override
	public void previousCommandIssued(AudioPlayerEvent event, AudioPlayerStatus status,
			StatusEventLisener lisener) {
		event.setHeaderNameSpace("PlaybackController");
		event.setHeaderName("PreviousCommandIssued");
		saveBotStatus(status);
	    // Upload follows the save here as in every other method, so the session reflects the
	    // command before it is sent.
	    uploadBotEvent(event, lisener);

	}

	@Override
	public void uploadBotEvent(BaseEvent event, StatusEventLisener lisener) {
		UploadUtil.sendToServer(event, lisener);
	}

	@Override
	public void saveBotStatus(BaseStatus status) {
		// A null status throws on getJson before DeviceSession is reached.
		DeviceSession.getInstance().saveStatus("AudioPlayer",
				status.getJson());
	}

}
