/*
 * Receives an upload's start, its success, or its error with an integer code.
 */
package com.iqiyi.homeai.cloud.storage.upload.api.callback;

public interface UploadCallback<T> {
    void onStart(T request);

    void onSuccess(T request);

    void onError(T request, int err);
}
