/*
 * Receives either the result of a queued request or the exception that stopped it.
 */
package com.velreren.http.core;

public interface Callback2<T> {

    void onSuccess(T result);

    void onFailure(Exception e);
}
