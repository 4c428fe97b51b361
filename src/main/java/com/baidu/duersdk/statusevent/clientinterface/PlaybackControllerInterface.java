/*
 * Adds nothing beyond the upload and save operations inherited from CommonBotInterface.
 */
package com.baidu.duersdk.statusevent.clientinterface;

public interface PlaybackControllerInterface extends CommonBotInterface {

}
