/*
 * Receives the outcome for the pingbacks of one request; the exception passed to onFailure may be
 * null.
 */
package org.velreren.android.pingback.internal.sender;

import java.util.List;

import org.velreren.android.pingback.Pingback;

public interface SendCallback {
    void onSuccess(List<Pingback> pingbacks);

    void onFailure(List<Pingback> pingbacks, Exception exception);
}
