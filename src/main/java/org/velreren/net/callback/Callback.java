/*
 * Two-way result handler: onResponse gets the converted result and onErrorResponse gets a
 * NetworkException.
 */
package org.velreren.net.callback;

import org.velreren.net.exception.NetworkException;

public interface Callback<T> {

    void onResponse(T response);

    void onErrorResponse(NetworkException error);
}
