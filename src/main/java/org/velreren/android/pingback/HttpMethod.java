/*
 * HTTP verb for sending a pingback; GET by default, POST via usePost.
 */
package org.velreren.android.pingback;

public enum HttpMethod {
    GET,
    POST
}
