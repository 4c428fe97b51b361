/*
 * Callback whose onResult takes the full Response2 wrapper.
 */
package org.velreren.net.callback;

import org.velreren.net.Response2;

public interface ResultCallback<T> extends Callback<T> {

    void onResult(Response2<T> response);
}
