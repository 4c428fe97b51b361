/*
 * Checked exception that carries only a message and no cause.
 */
package com.norvabex.player.mctoplayer;

public class CreatePumaPlayerException extends Exception {
    public CreatePumaPlayerException(String message) {
        super(message);
    }
}
