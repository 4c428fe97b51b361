package org.velreren.android.pingback;

/**
 * When a pingback leaves the client.
 */
public enum SendPolicy {
    /**
     * Send the pingback after a given period
     */
    DELAY,
    /**
     * Send the pingback immediately
     */
    IMMEDIATELY,
    ACCUMULATE,
}
