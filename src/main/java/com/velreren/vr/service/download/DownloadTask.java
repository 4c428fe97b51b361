/*
 * Runs one resumable file download and reports on it to a DownloadTaskCallback. start prepares the
 * DownloadHttpTool on a worker thread, then on the main-looper handler restores the size already
 * downloaded and starts the tool. Each message to that handler adds arg1 bytes to the running
 * total and throttles progress callbacks. Once the total reaches the file size, the handler saves
 * records and either completes or verifies the MD5 on another thread. Every write to the status
 * happens under the task's own lock, so start, pause, remove and tool failures cannot interleave
 * their transitions.
 */
package com.velreren.vr.service.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.ivrcinema.download.DownloadHttpTool;
import com.iqiyi.ivrcinema.download.FileMd5Checker;
import com.velreren.vr.device.LooperHandler;
import com.velreren.vr.device.Logger;

import java.io.File;

public class DownloadTask implements DownloadHttpTool.DownloadStatusListener {
    private static final String TAG = "DownloadTask";

    /**
     * Codes passed to onStatusChanged. Error has no code here because failures are reported
     * through onError instead, and Starting is never exposed.
     */
    public enum DownloadStatus {
        Idle(0),
        Started(1),
        Paused(2),
        Completed(3),
        Checking(6);

        private int statusCode = -1;

        private DownloadStatus(int code) {
            statusCode = code;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
    /**
     * Finer state used by the transition checks. Starting covers the window while prepare runs, so
     * a second start is refused. Error is entered on a tool failure or an MD5 mismatch, and start
     * may run again afterwards.
     */
    private enum DownloadStatusInternal {
        Idle,
        Starting,
        Started,
        Paused,
        Completed,
        Error,
        Checking,
    }

    /**
     * Written only under the task lock; volatile lets the unlocked log line in start read a
     * current value.
     */
    private volatile DownloadStatusInternal downloadStatusInternal = DownloadStatusInternal.Idle;

    private Handler handler;

    private DownloadHttpTool downloadHttpTool;
    /**
     * Bytes received so far. It is set from getCompleteSize when a download resumes and then grows
     * on the main looper with each handler message.
     */
    private long downloadedSize = 0;

    private int taskId = -1;

    private static final int THREAD_COUNT = 1;

    private DownloadTaskCallback downloadTaskCallback;

    /**
     * Minimum growth in bytes between progress callbacks, recomputed on each start from the file
     * size. lastProgressReported holds the total at the last callback.
     */
    private long progressReportThreshold = 0;
    private long lastProgressReported = 0;

    private DownloadSpeedChecker speedChecker = new DownloadSpeedChecker();

    public DownloadTask(int taskId, String url, final String filePath, final String fileName, final String fileMd5,
                        DownloadTaskCallback downloadTaskCallback, Context context) {
        this.taskId = taskId;
        this.downloadTaskCallback = downloadTaskCallback;

        // The handler runs on the main looper, so the byte total, the throttle fields and the
        // callbacks that skip the MD5 check all stay on one thread.
        handler = new LooperHandler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // arg1 is taken as the count of newly read bytes. The zero-length message sent by
                // start reuses this path only to run the completion check.
                int readLen = msg.arg1;

                Logger.log(TAG, "handleMessage : " + taskId + " : " + readLen + ", " + downloadedSize);
                downloadedSize += readLen;

                speedChecker.check(downloadedSize);

                // Example: for a 10,000-byte file the threshold is 50, so after a report at 1,000
                // the next one comes once the total reaches 1,050 or more. A threshold of 0
                // reports on every message.
                if (downloadedSize - lastProgressReported >= progressReportThreshold) {
                    lastProgressReported = downloadedSize;
                    if (DownloadTask.this.downloadTaskCallback != null) {
                        DownloadTask.this.downloadTaskCallback.onUpdateProgress(taskId, downloadHttpTool.getFileSize(), downloadedSize);
                    }
                }

                // Completion is judged by size alone, and a null or empty fileMd5 skips
                // verification. The status is set before any callback, so a start arriving
                // meanwhile is refused while Checking.
                if (downloadedSize >= downloadHttpTool.getFileSize()) {
                    final boolean needCheckMd5 = (fileMd5 != null && !"".equals(fileMd5));
                    synchronized (DownloadTask.this) {
                        downloadStatusInternal = needCheckMd5 ? DownloadStatusInternal.Checking : DownloadStatusInternal.Completed;
                    }
                    downloadHttpTool.saveRecords();
                    Logger.log(TAG, "download : end");

                    speedChecker.reset();

                    if (needCheckMd5) {
                        if (DownloadTask.this.downloadTaskCallback != null) {
                            DownloadTask.this.downloadTaskCallback.onStatusChanged(taskId, DownloadStatus.Checking.getStatusCode());
                        }
                        // Verification runs on its own thread, so its callbacks arrive on that
                        // thread rather than on the main looper.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                StringBuilder sb = new StringBuilder();
                                sb.append(filePath);

                                // Joins directory and name with exactly one separator: "/data/dl"
                                // and "/data/dl/" with a.mp4 both give "/data/dl/a.mp4".
                                if (!filePath.endsWith(File.separator)) {
                                    sb.append(File.separator);
                                }

                                sb.append(fileName);

                                Logger.log(TAG, "checking beg : " + taskId + " : " + fileMd5 + ", " + sb);
                                boolean checkResult = FileMd5Checker.verify(sb.toString(), fileMd5);
                                Logger.log(TAG, "checking end : " + taskId + " : " + checkResult);
                                synchronized (DownloadTask.this) {
                                    downloadStatusInternal = checkResult ? DownloadStatusInternal.Completed : DownloadStatusInternal.Error;
                                }

                                if (DownloadTask.this.downloadTaskCallback != null) {
                                    if (checkResult) {
                                        DownloadTask.this.downloadTaskCallback.onStatusChanged(taskId, DownloadStatus.Completed.getStatusCode());
                                    } else {
                                        DownloadTask.this.downloadTaskCallback.onError(taskId, "checking");
                                    }
                                }
                            }
                        }).start();
                    } else if (DownloadTask.this.downloadTaskCallback != null) {
                        DownloadTask.this.downloadTaskCallback.onStatusChanged(taskId, DownloadStatus.Completed.getStatusCode());
                    }
                }
            }
        };

        // Built after the handler exists because the tool receives it; THREAD_COUNT of 1 is its
        // thread count.
        downloadHttpTool = new DownloadHttpTool(THREAD_COUNT, url, filePath, fileName, context, handler);
        downloadHttpTool.setListener(this);
    }

    /**
     * Refused while Starting, Started or Checking; from Idle, Paused, Completed or Error the
     * download starts again. downloadedSize is cleared here and later replaced by the tool's saved
     * size once prepare finishes.
     */
    public void start() {
        Logger.log(TAG, "start : " + taskId + ", " + downloadStatusInternal);

        synchronized (this) {
            if (downloadStatusInternal == DownloadStatusInternal.Starting
                    || downloadStatusInternal == DownloadStatusInternal.Started
                    || downloadStatusInternal == DownloadStatusInternal.Checking) {
                return;
            } else {
                downloadStatusInternal = DownloadStatusInternal.Starting;
            }
        }

        downloadedSize = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "start : thread beg : " + taskId);
                // prepare runs off the main thread, and everything that reads its results is
                // posted back to the handler.
                downloadHttpTool.prepare();
                Logger.log(TAG, "start : ready : " + taskId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(TAG, "start : handler beg : " + taskId);
                        downloadedSize = downloadHttpTool.getCompleteSize();

                        progressReportThreshold = GetProgressReportThreshold(downloadHttpTool.getFileSize());
                        lastProgressReported = downloadedSize;

                        speedChecker.check(downloadedSize);

                        // When the file is already complete, a zero-byte message drives the
                        // handler's completion path, which moves the status from Starting to
                        // Checking or Completed.
                        if (downloadedSize >= downloadHttpTool.getFileSize()) {
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 0;
                            handler.sendMessage(msg);
                        } else {
                            // The lock is on the outer task, so this block excludes the task-level
                            // blocks. A start that was reset meanwhile does not proceed.
                            boolean proceed;
                            synchronized (DownloadTask.this) {
                                proceed = downloadStatusInternal == DownloadStatusInternal.Starting;
                                if (proceed) {
                                    downloadStatusInternal = DownloadStatusInternal.Started;
                                }
                            }
                            if (proceed) {
                                if (downloadTaskCallback != null) {
                                    downloadTaskCallback.onStatusChanged(taskId, DownloadStatus.Started.getStatusCode());
                                    downloadTaskCallback.onUpdateProgress(taskId, downloadHttpTool.getFileSize(), downloadedSize);
                                }
                                downloadHttpTool.start();
                            }
                        }
                        Logger.log(TAG, "start : handler end : " + taskId + ", " + downloadedSize + ", " + downloadHttpTool.getFileSize());
                    }
                });
                Logger.log(TAG, "start : thread end : " + taskId);
            }
        }).start();
    }

    /**
     * Only a Started task pauses; one still Starting ignores the call and continues once prepared.
     * Listeners hear Paused before the tool itself is paused.
     */
    public void pause() {
        Logger.log(TAG, "pause : " + taskId);

        synchronized (this) {
            if (downloadStatusInternal != DownloadStatusInternal.Started) {
                return;
            } else {
                downloadStatusInternal = DownloadStatusInternal.Paused;
            }
        }

        speedChecker.reset();
        if (downloadTaskCallback != null) {
            downloadTaskCallback.onStatusChanged(taskId, DownloadStatus.Paused.getStatusCode());
        }
        downloadHttpTool.pause();
    }

    /**
     * Sets Idle whatever the current state, which makes a pending start's handler block decline to
     * proceed, and then deletes through the tool.
     */
    public void remove() {
        Logger.log(TAG, "remove : " + taskId);

        synchronized (this) {
            downloadStatusInternal = DownloadStatusInternal.Idle;
        }

        downloadHttpTool.delete();
    }

    public long getSpeed() {
        return speedChecker.getSpeed();
    }

    /**
     * Failure report from DownloadHttpTool. Any message moves the task to Error, from which start
     * may run again, and a null message reaches onError as an empty string.
     */
    @Override
    public void downloadStatus(String statusMsg) {
        Logger.log(TAG, "downloadStatus : " + taskId + ", " + statusMsg);

        synchronized (this) {
            downloadStatusInternal = DownloadStatusInternal.Error;
        }

        if (downloadTaskCallback != null) {
            downloadTaskCallback.onError(taskId, statusMsg == null ? "" : statusMsg);
        }
    }

    // Progress is reported every 0.5% of the file size.
    protected long GetProgressReportThreshold(long fileSize) {
        // fileSize becomes a float before the multiplication and the product is truncated, so
        // files under 200 bytes get a threshold of 0 and very large sizes lose low-order
        // precision.
        float percent = 5.0f / 1000;
        return (long) (fileSize * percent);
    }
}
