package com.velreren.dfp.exception;

/**
 * A checked exception carrying only a message, with no cause.
 */
public class DfpException extends Exception {

    public DfpException(String message) {
        super(message);
    }
}
