/*
 * Callback for a finished request, given its Response2 together with a NetworkException error
 * value.
 */
package org.velreren.net.support;

import org.velreren.net.Request2;
import org.velreren.net.Response2;
import org.velreren.net.exception.NetworkException;

public interface RequestListener {

    void onFinished(Request2 request, Response2 response, NetworkException error);
}
