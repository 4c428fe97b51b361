/*
 * A single shared instance relays upload events to every callback held in UploadCallbackRegistry.
 * It keeps a set of requests that have already reported progress, so onStart fires only on the
 * first progress report of a request. Success or error removes the request from that set, so a
 * later progress report for the same object fires onStart again.
 */
package com.iqiyi.homeai.cloud.storage.file.transfer.callback;

import com.iqiyi.homeai.cloud.storage.file.transfer.upload.request.UploadRequest;
import com.iqiyi.homeai.cloud.storage.upload.api.callback.UploadCallback;
import com.iqiyi.homeai.cloud.storage.upload.api.callback.UploadCallbackRegistry;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells every registered upload callback how an upload goes: the first progress report of a
 * request is its start, then its success or error.
 */
public class UploadNotifier {

    private static final UploadNotifier instance = new UploadNotifier();

    /**
     * Weak keys let a request that never reaches success or error drop out once nothing else
     * refers to it. The set is synchronized because notifications may arrive from more than one
     * thread. UploadRequest does not override equals, so membership goes by object identity.
     */
    private final Set<UploadRequest> started = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<UploadRequest, Boolean>()));

    public static UploadNotifier getInstance() {
        return instance;
    }

    public void notifyProgress(String taskId, UploadRequest request) {
        // Set.add returns true only when the request was not already present.
        if (started.add(request)) {
            for (UploadCallback<UploadRequest> callback : UploadCallbackRegistry.getInstance().getCallbacks()) {
                callback.onStart(request);
            }
        }
    }

    public void notifySuccess(String taskId, UploadRequest request) {
        // The request is removed before the callbacks run.
        started.remove(request);
        for (UploadCallback<UploadRequest> callback : UploadCallbackRegistry.getInstance().getCallbacks()) {
            callback.onSuccess(request);
        }
    }

    public void notifyError(String taskId, UploadRequest request, int code) {
        started.remove(request);
        for (UploadCallback<UploadRequest> callback : UploadCallbackRegistry.getInstance().getCallbacks()) {
            callback.onError(request, code);
        }
    }
}
