/*
 * Contract for sending a pingback made of an int id and a string value. ShareManager exposes the
 * configured instance.
 */
package com.velreren.share.pingback;

public interface PingbackSender {
    public void sendPingback(int id, String value);

}
