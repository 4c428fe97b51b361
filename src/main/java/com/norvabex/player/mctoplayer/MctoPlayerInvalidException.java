/*
 * Checked exception declared by IMctoPlayer methods; the four constructors only pass the message
 * and cause on to Exception.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerInvalidException extends Exception {
    public MctoPlayerInvalidException() {
    }

    public MctoPlayerInvalidException(String message) {
        super(message);
    }

    public MctoPlayerInvalidException(Throwable cause) {
        super(cause);
    }

    public MctoPlayerInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

}
