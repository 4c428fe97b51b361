/*
 * Declares audio player operations covering the stages of playback (started, finished, stopped,
 * nearly finished), the play, pause, next and previous commands, and elapsed progress-report
 * intervals. Every method takes an AudioPlayerEvent, an AudioPlayerStatus and a
 * StatusEventLisener.
 */
package com.baidu.duersdk.statusevent.clientinterface;

import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.model.event.AudioPlayerEvent;
import com.baidu.duersdk.statusevent.model.status.AudioPlayerStatus;

/**
 * Implementers provide these nine methods plus the uploadBotEvent and saveBotStatus pair inherited
 * from CommonBotInterface.
 */
public interface AudioPlayerInterface extends CommonBotInterface {

    /**
     * The AudioPlayerEvent passed here serialises a token and offset_ms into its payload.
     */
    public void playBackStarted(AudioPlayerEvent event, AudioPlayerStatus status, StatusEventLisener lisener);

    public void playbackFinished(AudioPlayerEvent event, AudioPlayerStatus status, StatusEventLisener lisener);

    public void playbackStopped(AudioPlayerEvent event, AudioPlayerStatus status, StatusEventLisener lisener);

    public void playbackNearlyFinished(AudioPlayerEvent event, AudioPlayerStatus status, StatusEventLisener lisener);

    public void playCommandIssued(AudioPlayerEvent event, AudioPlayerStatus status, StatusEventLisener lisener);

    public void pauseCommandIssued(AudioPlayerEvent event, AudioPlayerStatus status, StatusEventLisener lisener);

    public void nextCommandIssued(AudioPlayerEvent event, AudioPlayerStatus status, StatusEventLisener lisener);

    public void previousCommandIssued(AudioPlayerEvent event, AudioPlayerStatus status, StatusEventLisener lisener);

    public void progressReportIntervalElapsed(AudioPlayerEvent event, AudioPlayerStatus status, StatusEventLisener lisener);
}
