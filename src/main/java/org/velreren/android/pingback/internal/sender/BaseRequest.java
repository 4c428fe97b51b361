/*
 * Base for requests that send pingbacks and turn the HTTP response into SendCallback calls.
 */
package org.velreren.android.pingback.internal.sender;

import java.util.List;

import com.velreren.http.core.Response2;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.log.PingbackLogger;

abstract class BaseRequest {
    abstract void send(SendCallback callback);

    /**
     * Does nothing, not even logging, when the response or the callback is null. On failure the
     * callback runs first, then the failed batch is logged, then the response's exception if it
     * has one.
     */
    void handleResponse(List<Pingback> pingbacks, Response2<Object> response, SendCallback callback) {
        if (response != null && callback != null) {
            if (response.isSuccess()) {
                callback.onSuccess(pingbacks);
            } else {
                Exception error = response.getError();
                callback.onFailure(pingbacks, error);
                PingbackLogger.warn("PingbackManager.Sender", "Failed: ", pingbacks.size(), " ", pingbacks);

                if (error != null) {
                    PingbackLogger.warn("PingbackManager.Sender", error);
                }
            }
        }
    }
}
