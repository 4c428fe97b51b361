/*
 * No-op defaults for reset, onRecord and onAction, so a monitor overrides only the hooks it needs
 * and supplies getName.
 */
package org.velreren.android.pingback.internal.monitor;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackAction;

abstract class BaseMonitor implements Monitor {
    @Override
    public void reset() { }

    @Override
    public void onRecord(Pingback pingback) { }

    @Override
    public void onAction(Pingback pingback, PingbackAction result) { }
}
