/*
 * Declares speech synthesis operations for when speech starts, finishes and stops. Each takes a
 * SpeechSynthsizerEvent, a SpeechSynthesizerStatus and a StatusEventLisener, alongside the
 * inherited CommonBotInterface methods.
 */
package com.baidu.duersdk.statusevent.clientinterface;

import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.model.event.SpeechSynthsizerEvent;
import com.baidu.duersdk.statusevent.model.status.SpeechSynthesizerStatus;

public interface SpeechSynthesizerInterface extends CommonBotInterface {

    /**
     * The event's JSON payload carries a token and offset_ms.
     */
    public void speechStarted(SpeechSynthsizerEvent event, SpeechSynthesizerStatus status, StatusEventLisener lisener);

    public void speechFinished(SpeechSynthsizerEvent event, SpeechSynthesizerStatus status, StatusEventLisener lisener);

    public void speechStopped(SpeechSynthsizerEvent event, SpeechSynthesizerStatus status, StatusEventLisener lisener);
}
