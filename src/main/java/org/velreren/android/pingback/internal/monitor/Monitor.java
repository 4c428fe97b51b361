package org.velreren.android.pingback.internal.monitor;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackAction;

/**
 * Hooks around pingback handling: onRecord when a pingback is recorded, and onAction when
 * something happens to it.
 */
public interface Monitor {
    void reset();

    /**
     * get monitor name.
     * @return the name of the monitor.
     */
    String getName();

    void onRecord(Pingback pingback);

    void onAction(Pingback pingback, PingbackAction action);
}
