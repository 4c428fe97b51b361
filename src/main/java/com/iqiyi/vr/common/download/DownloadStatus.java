package com.iqiyi.vr.common.download;

public enum DownloadStatus {
    STARTED, PAUSED, COMPLETE, ERROR
}
