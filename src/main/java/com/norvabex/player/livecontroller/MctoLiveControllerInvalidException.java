/*
 * Checked exception that LiveController throws when a command reaches a controller whose valid
 * flag is false. Each constructor passes its arguments straight to Exception.
 */
package com.norvabex.player.livecontroller;

public class MctoLiveControllerInvalidException extends Exception {
    public MctoLiveControllerInvalidException() {
        super();
    }
    public MctoLiveControllerInvalidException(String message) {
        super(message);
    }
    public MctoLiveControllerInvalidException(Throwable cause) {
        super(cause);
    }
    public MctoLiveControllerInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
