/*
 * Receives an error together with the Request2 that failed.
 */
package org.velreren.net.callback;

import org.velreren.net.Request2;
import org.velreren.net.exception.NetworkException;

public interface Listener {

    void onError(Request2<?> request, NetworkException error);
}
