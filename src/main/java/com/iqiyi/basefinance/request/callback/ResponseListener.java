package com.iqiyi.basefinance.request.callback;

import com.iqiyi.basefinance.request.error.NetworkError;

/**
 * Callback interface for delivering parsed responses. Listeners implement either pair; the request
 * calls both.
 */
public interface ResponseListener<T> {

    /**
     * Called when a response is received
     */
    default void onSuccess(T response) {
    }

    /**
     * Callback method that an error has been occurred with the provided error code and optional user-readable message.
     */
    default void onError(NetworkError error) {
    }

    default void onResponse(T response) {
    }

    default void onErrorResponse(NetworkError error) {
    }

}
