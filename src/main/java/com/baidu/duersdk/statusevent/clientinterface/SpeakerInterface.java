/*
 * Declares speaker operations for setting and adjusting volume, setting mute, and reporting volume
 * and mute changes. Each method takes a SpeakerEvent, a SpeakerStatus and a StatusEventLisener.
 */
package com.baidu.duersdk.statusevent.clientinterface;

import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.model.event.SpeakerEvent;
import com.baidu.duersdk.statusevent.model.status.SpeakerStatus;

public interface SpeakerInterface extends CommonBotInterface {

    /**
     * The payload in SpeakerEvent's JSON holds only the int volume; mute is not a field of that
     * event.
     */
    public void setVolume(SpeakerEvent event, SpeakerStatus status, StatusEventLisener lisener);

    public void adjustVolume(SpeakerEvent event, SpeakerStatus status, StatusEventLisener lisener);

    public void setMute(SpeakerEvent event, SpeakerStatus status, StatusEventLisener lisener);

    public void volumeChanged(SpeakerEvent event, SpeakerStatus status, StatusEventLisener lisener);

    public void muteChanged(SpeakerEvent event, SpeakerStatus status, StatusEventLisener lisener);
}
