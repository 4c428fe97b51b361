package com.velreren.report.callback;

/**
 * Callbacks reporting whether a recording request started or why it was refused.
 */
public interface RecordStateListener {

    /**
     * start
     */
    void onRecordStart();

    /**
     * Last feedback is not sent successfully
     */
    void onRecordPending();

    /**
     * close
     */
    void onRecordClose();

    /**
     * Insufficient storage space
     */
    void onRecordSpaceLow();
}
