/*
 * Receives a download task's byte progress, its DownloadStatus codes and its error messages, each
 * keyed by task id.
 */
package com.velreren.vr.service.download;

public interface DownloadTaskCallback {
    void onUpdateProgress(int taskId, long totalSize, long completeSize);

    void onStatusChanged(int taskId, int nStatus);

    void onError(int taskId, String statusMsg);
}
