/*
 * Contract for running a request at once, queueing it, or cancelling it; Request2 forwards to it.
 */
package com.velreren.http.core;

public interface Executor2 {

    <T> Response2<T> execute(Request2<T> request);

    <T> void enqueue(Request2<T> request);

    <T> void cancel(Request2<T> request);

}
