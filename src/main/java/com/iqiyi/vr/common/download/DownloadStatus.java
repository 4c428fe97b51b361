package com.iqiyi.vr.common.download;

/**
 * IDLE: made, never started. WAITING: queued. CHECKING: all bytes in, checking the file's MD5.
 */
public enum DownloadStatus {
    /**
     * CHECKING is skipped when no MD5 is given; IDLE, PAUSED and ERROR can all be started again.
     */
    IDLE, WAITING, STARTED, PAUSED, CHECKING, COMPLETE, ERROR
}
