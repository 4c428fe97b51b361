/*
 * Checked exception for invalid programs manager parameters; its four constructors pass an
 * optional message and cause straight to Exception.
 */
package com.norvabex.player.programsmanager;

/**
 * The exception when invalid param occurs.
 */
public class ProgramsManagerInvalidException extends java.lang.Exception {
    public ProgramsManagerInvalidException() {
        super();
    }

    public ProgramsManagerInvalidException(String message) {
        super(message);
    }

    public ProgramsManagerInvalidException(Throwable cause) {
        super(cause);
    }
    
    public ProgramsManagerInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
