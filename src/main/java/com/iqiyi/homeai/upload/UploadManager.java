/*
 * Provides one lazily created shared entry point that hands upload requests to FileUploader's
 * shared instance.
 */
package com.iqiyi.homeai.upload;

import android.content.Context;

import com.iqiyi.homeai.cloud.storage.file.transfer.upload.request.UploadRequest;

public class UploadManager {
    private static UploadManager instance;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when the context is null. The context is only checked and not passed on, and
     * the lock is held just while the call is enqueued.
     */
    public synchronized void startUpload(Context context, UploadRequest uploadRequest) {
        if (!(instance == null || context == null)) {
            FileUploader.getInstance().upload(uploadRequest);
        }
    }
}
