package com.iqiyi.basefinance.request.callback;

import com.iqiyi.basefinance.request.error.NetworkError;

/**
 * Callback interface for delivering parsed responses
 */
public interface ResponseListener<T> {

    /**
     * Called when a response is received
     */
    void onSuccess(T response);

    /**
     * Callback method that an error has been occurred with the provided error code and optional user-readable message.
     */
    void onError(NetworkError error);

}
