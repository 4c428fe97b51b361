/*
 * Five events on which pingbacks are handled, such as delay expiry or retry.
 */
package org.velreren.android.pingback;

public enum PingbackAction {
    DELAY_TIME_UP,
    CLIENT_START,
    ACCUMULATE_END,

    ADD,
    RETRY
}
