/*
 * Receives a state id and whether the log file changed.
 */
package com.velreren.report.log.listener;

public interface LogStateListener {

    void onStateChanged(int stateId, boolean fileChanged);
}
