package org.velreren.net.dispatcher;

/**
 * Marks a hook that the manager keeps for its requests.
 */
public interface Interceptor {
}
