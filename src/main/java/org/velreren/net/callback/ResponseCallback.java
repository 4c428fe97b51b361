/*
 * Callback that can also take the whole Response2 wrapper, not only its result.
 */
package org.velreren.net.callback;

import org.velreren.net.Response2;

public interface ResponseCallback<T> extends Callback<T> {

    void onResponse(Response2<T> response);
}
