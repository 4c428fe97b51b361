/*
 * A single shared list of upload callbacks that UploadNotifier reads for each event.
 */
package com.iqiyi.homeai.cloud.storage.upload.api.callback;

import com.iqiyi.homeai.cloud.storage.file.transfer.upload.request.UploadRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The callbacks that hear about every upload.
 */
public class UploadCallbackRegistry {

    private static final UploadCallbackRegistry instance = new UploadCallbackRegistry();

    /**
     * Copy-on-write: a notification loop iterates a snapshot, so registering or unregistering
     * during it cannot throw ConcurrentModificationException.
     */
    private final List<UploadCallback<UploadRequest>> callbacks = new CopyOnWriteArrayList<>();

    public static UploadCallbackRegistry getInstance() {
        return instance;
    }

    public void registerCallback(UploadCallback<UploadRequest> callback) {
        // Null is ignored, and so is a callback already present as judged by equals.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(UploadCallback<UploadRequest> callback) {
        callbacks.remove(callback);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<UploadCallback<UploadRequest>> getCallbacks() {
        return callbacks;
    }
}
