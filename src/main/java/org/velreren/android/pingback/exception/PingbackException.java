package org.velreren.android.pingback.exception;

/**
 * Exception located in pingback module.
 */
public class PingbackException extends RuntimeException {

    /**
     * This is unchecked, so callers are not forced to catch it.
     */
    public PingbackException(final String detailMessage) {
        super(detailMessage);
    }

}
