/*
 * Checked exception declared by IMctoClipPlayer operations; the constructors only pass the message
 * and cause on to Exception.
 */
package com.norvabex.player.mctoclipplayer;

public class MctoClipPlayerInvalidException extends Exception{
    public MctoClipPlayerInvalidException() {
    }

    public MctoClipPlayerInvalidException(String message) {
        super(message);
    }

    public MctoClipPlayerInvalidException(Throwable cause) {
        super(cause);
    }

    public MctoClipPlayerInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
