/*
 * Event holding one int value fixed at construction.
 */
package org.velreren.video.module.event.user;

public class LoginEvent {
    private int value;

    public LoginEvent(int value) {
        this.value = value;
    }
}
