/*
 * Singleton registry of download tasks keyed by int, which is ready with STATUS_SUCCEED from its
 * first getInstance call. addTask builds a DownloadTask that gets this service as its callback
 * together with the application instance; the start, pause, stop, remove and speed calls look
 * tasks up by key while holding the instance lock. Task events come back through the
 * DownloadTaskCallback methods and are forwarded to the single callback set with SetTaskCallback,
 * or dropped if none is set.
 */
package com.velreren.vr.service.download;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.device.Logger;
import com.velreren.vr.service.VRService;
import com.velreren.vr.service.VRServiceCallback;

import java.util.HashMap;
import java.util.Map;

public class DownloadService extends VRService implements DownloadTaskCallback {
    private static final String TAG = "DownloadService";

    private static DownloadService instance = null;
    private DownloadTaskCallback downloadTaskCallback = null;
    private Map<Integer, DownloadTask> mapDownloadTask;

    private DownloadService() {
        mapDownloadTask = new HashMap<>();
    }

    @Override
    public int initialize(VRServiceCallback iLoginCallback) {
        status = STATUS_SUCCEED;
        Logger.log(TAG, "DownloadService.initialize");
        if (iLoginCallback != null) {
            iLoginCallback.onInitializeStatus(status);
        }
        return status;
    }

    /**
     * Synchronized so that concurrent first calls create and initialize exactly one instance.
     */
    public static synchronized DownloadService getInstance() {
        if (instance == null) {
            instance = new DownloadService();
            instance.initialize(null);
        }
        return instance;
    }

    public void SetTaskCallback(DownloadTaskCallback downloadTaskCallback) {
        this.downloadTaskCallback = downloadTaskCallback;
    }

    /**
     * A duplicate key returns false and leaves the existing task in place; a new task does not run
     * until startTask.
     */
    public boolean addTask(int key, String url, String path, String name, String md5) {
        synchronized (this) {
            if (mapDownloadTask.containsKey(key)) {
                return false;
            } else {
                mapDownloadTask.put(key, new DownloadTask(key, url, path, name, md5, this, VRApplication.getInstance()));
                return true;
            }
        }
    }

    public boolean removeTask(int key) {
        DownloadTask t = null;
        synchronized (this) {
            if (mapDownloadTask.containsKey(key)) {
                t = mapDownloadTask.get(key);
                mapDownloadTask.remove(key);
            }
        }
        // remove() runs outside the lock so that task teardown does not hold up other service
        // calls, and the task has already left the map, so no other call can reach it.
        if (t != null) {
            t.remove();
            return true;
        } else {
            return false;
        }
    }

    public boolean startTask(int key) {
        synchronized (this) {
            if (mapDownloadTask.containsKey(key)) {
                mapDownloadTask.get(key).start();
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean pauseTask(int key) {
        synchronized (this) {
            if (mapDownloadTask.containsKey(key)) {
                mapDownloadTask.get(key).pause();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Calls pause, exactly as pauseTask does, and leaves the task in the map.
     */
    public boolean stopTask(int key) {
        synchronized (this) {
            if (mapDownloadTask.containsKey(key)) {
                mapDownloadTask.get(key).pause();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns 0 for an unknown key, which looks the same as a stalled task.
     */
    public long getSpeed(int key) {
        synchronized (this) {
            if (mapDownloadTask.containsKey(key)) {
                return mapDownloadTask.get(key).getSpeed();
            } else {
                return 0;
            }
        }
    }

    @Override
    public void onStatusChanged(int key, int status) {
        // Events that arrive while no callback is set are discarded.
        if (downloadTaskCallback != null) downloadTaskCallback.onStatusChanged(key, status);
    }

    @Override
    public void onError(int key, String error) {
        if (downloadTaskCallback != null) downloadTaskCallback.onError(key, error);
    }

    @Override
    public void onUpdateProgress(int key, long finishedSize, long totalSize) {
        if (downloadTaskCallback != null)
            downloadTaskCallback.onUpdateProgress(key, finishedSize, totalSize);
    }

}
