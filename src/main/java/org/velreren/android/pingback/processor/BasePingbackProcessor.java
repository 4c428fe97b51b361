package org.velreren.android.pingback.processor;

/**
 * The base Pingback processor which an concrete processor can extend.
 */

public abstract class BasePingbackProcessor implements PingbackProcessor {

    /**
     * The constructor is protected so that only subclasses can create instances.
     */
    protected BasePingbackProcessor() {
    }

}
